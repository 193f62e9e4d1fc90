package com.example.yuanren123.learnjanpanese.base;

/**
 * The Java screens' base: the same layout and setup hooks as BaseKtActivity.
 */
public abstract class BaseActivity extends BaseKtActivity {
}
