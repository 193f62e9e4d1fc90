/*
 * Makes setContentView honour the xUtils annotations, so a Java screen can name its layout on the
 * class and have its view fields filled in the same call.
 */
package com.example.yuanren123.learnjanpanese.base;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * The Java screens' base: the same layout and setup hooks as BaseKtActivity, and the xUtils
 * annotations its screens carry: the layout named by @ContentView (else setLayout()), then the
 * fields marked @ViewInject, are set before initView.
 */
public abstract class BaseActivity extends BaseKtActivity {
    @Override
    public void setContentView(int layoutResID) {
        // The annotation on the concrete class wins over the id passed in, which is used only when
        // the class has no @ContentView.
        ContentView layout = getClass().getAnnotation(ContentView.class);
        super.setContentView(layout != null ? layout.value() : layoutResID);
        // Injection has to come after the layout is set, because the views it looks up exist only
        // from then on.
        x.view().inject(this, getWindow().getDecorView());
    }
}
