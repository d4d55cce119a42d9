/*
 * Shows the legal statement as a page in the host's stack, with agree and disagree buttons.
 * Agreeing pushes RegistrationActivity; disagreeing asks the parent navigator to clear, which
 * closes the app when this is the only page.
 */
package com.quarivio.minWage;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.quarivio.navigation.StackChangeType;
import com.quarivio.navigation.StackNavigator;
import com.quarivio.query.ScaledActivityGroup;

public class LegalStatemeActivity extends ScaledActivityGroup {
	
    private StackNavigator stackNavigator = null;

    @Override
    public void onScaleReady() {
        super.onScaleReady();
        ((TextView) findViewById(R.id.stateme_title)).setText(getString(R.string.legal_statement_title).toString());
        ((TextView) findViewById(R.id.stateme_content)).setText(getString(R.string.legal_statement_content).toString());
        ((TextView) findViewById(R.id.btn_agree)).setText(getString(R.string.agree).toString());
        ((TextView) findViewById(R.id.btn_disagree)).setText(getString(R.string.disagree).toString());
    }
	
	public void onClick(View clicked) {
        // The parent is cached on the first click and must implement StackNavigator.
        if (stackNavigator == null) {
        	stackNavigator = (StackNavigator)getParent();
        }
        
        if (stackNavigator != null) {
            switch (clicked.getId()) {
                case R.id.btn_agree:
                    stackNavigator.onStackChange(RegistrationActivity.class, StackChangeType.eStackChangeAdd);
                    break;
                case R.id.btn_disagree:
                    // Falls through to the default case, which does nothing further.
                    stackNavigator.onStackChange(null, StackChangeType.eStackChangeClear);                
                default:
                    break;
            }
        }
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_legal_stateme);		
        // Links are added only here; the text set later by onScaleReady carries none.
        Linkify.addLinks((TextView) findViewById(R.id.stateme_content), Linkify.ALL);        
	}
}
