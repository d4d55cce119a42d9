/*
 * Click handler for the two selection fields on the registration screen. It builds the option
 * labels from string resources and shows a choice dialog made by the activity, passing which list
 * it is and the field's current index. Views with any other id are ignored.
 */
package com.quarivio.minWage;

import android.app.Dialog;
import android.view.View;

class RegistrationChoiceClickListener implements View.OnClickListener {
    final RegistrationActivity activity;

    RegistrationChoiceClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog;
        switch (v.getId()) {
            case R.id.choice_business:
                // Label order fixes the index each option maps to, so reordering these changes
                // what businessIndex refers to.
                CharSequence[] items = {
                        activity.getString(R.string.business_item_a).toString(),
                        activity.getString(R.string.business_item_b).toString(),
                        activity.getString(R.string.business_item_c).toString(),
                        activity.getString(R.string.business_item_d).toString(),
                        activity.getString(R.string.business_item_e).toString(),
                        activity.getString(R.string.business_item_f).toString()
                };
                // Kind 0 is the business list and 1 the job list; the stored index for that field
                // goes along with the labels.
                dialog = activity.createChoiceDialog(0, items, activity.businessIndex);
                // A new dialog is built on each click, so the labels are read from resources again
                // every time.
                dialog.show();
                break;
            case R.id.choice_job:
                // Ten job options, indexed 0 to 9 in the order listed.
                CharSequence[] jobItems = {
                        activity.getString(R.string.job_item_a).toString(),
                        activity.getString(R.string.job_item_b).toString(),
                        activity.getString(R.string.job_item_c).toString(),
                        activity.getString(R.string.job_item_d).toString(),
                        activity.getString(R.string.job_item_e).toString(),
                        activity.getString(R.string.job_item_f).toString(),
                        activity.getString(R.string.job_item_g).toString(),
                        activity.getString(R.string.job_item_h).toString(),
                        activity.getString(R.string.job_item_i).toString(),
                        activity.getString(R.string.job_item_j).toString()
                };
                dialog = activity.createChoiceDialog(1, jobItems, activity.jobIndex);
                dialog.show();
                break;
        }
    }
}
