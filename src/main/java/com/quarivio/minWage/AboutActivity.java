/*
 * Shows the about page inside the main activity's page stack: it fills its texts from string
 * resources, turns the contact text into links, and asks the parent to go back when back is
 * tapped. While it exists, the parent's about entry is greyed out and disabled, and it is restored
 * when the page is destroyed.
 */
package com.quarivio.minWage;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.quarivio.minWage.R;
import com.quarivio.navigation.StackChangeType;
import com.quarivio.navigation.StackNavigator;
import com.quarivio.query.ScaledActivityGroup;

public class AboutActivity extends ScaledActivityGroup {

    private StackNavigator stackNavigator = null;

    @Override
    public void onScaleReady() {
        super.onScaleReady();
        ((TextView) findViewById(R.id.btn_back)).setText(getApplicationContext().getString(R.string.btn_back));
        ((TextView) findViewById(R.id.title_sgs_group)).setText(getApplicationContext().getString(R.string.title_sgs_group));
        ((TextView) findViewById(R.id.about_content)).setText(getApplicationContext().getString(R.string.about_content));
        ((TextView) findViewById(R.id.contact_us)).setText(getApplicationContext().getString(R.string.contact_us));
        
        // setText replaces the text that onCreate linkified, so links must be added again after
        // each refill.
        Linkify.addLinks((TextView) findViewById(R.id.contact_us), Linkify.ALL);
        
    }
    
	public void btnBack(View view) {
        // The parent is looked up once and cached, and the cast requires it to implement
        // StackNavigator.
        if (stackNavigator == null) {
            stackNavigator = (StackNavigator)getParent();
        }        
        
        if (stackNavigator != null) {
            stackNavigator.onStackChange(null, StackChangeType.eStackChangeClear);
        }
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MainActivity) getParent()).setNavButtonState(R.id.setting_about, true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		((MainActivity) getParent()).setNavButtonState(R.id.setting_about, false);
		
		Linkify.addLinks((TextView) findViewById(R.id.contact_us), Linkify.ALL);
	}
}
