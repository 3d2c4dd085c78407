package com.sollanix.mcp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: keeps itself in cls, which StrMngrDetail's close button finishes, and opens
 * StrMngrDetail with the extras that it was started with.
 */
public class MainActivity extends AppCompatActivity {
    public static MainActivity cls;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        cls = this;
        Intent intent = new Intent(this, StrMngrDetail.class);
        intent.putExtras(getIntent());
        startActivity(intent);
    }
}
