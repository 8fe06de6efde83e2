package life.enerjoy.faster_vpn.main;

import android.app.Activity;
import android.view.View;

import com.garvira.fast.proxy.hotspot.vpn.free.Analytics;

// Action 0 cancels the dialog, action 1 confirms the disconnect.
public final class DisconnectDialogClickListener implements View.OnClickListener {
   public final int action;
   public final DisconnectDialogActivity activity;

   public DisconnectDialogClickListener(int action, DisconnectDialogActivity activity) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      int currentAction = this.action;
      // Confirm sets result RESULT_OK and cancel sets RESULT_CANCELED. Any other action
      // value throws a NullPointerException through throw null.
      if(currentAction != 0) {
         if(currentAction == 1) {
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
            Analytics.logEvent("Ads_Close", "Disconnect", "Disconnect");
         } else {
            throw null;
         }
      } else {
         this.activity.setResult(Activity.RESULT_CANCELED);
         this.activity.finish();
         Analytics.logEvent("Ads_Close", "Disconnect", "Cancel");
      }
   }
}
