/*
 * Displays the static order-details layout; onCreate only sets the content view, and no data is
 * loaded or bound.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.liu.huilebuy.R

class OrderDetailsActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details2)
    }
}
