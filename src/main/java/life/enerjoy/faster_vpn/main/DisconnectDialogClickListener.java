package life.enerjoy.faster_vpn.main;

import android.view.View;

import com.garvira.fast.proxy.hotspot.vpn.free.Analytics;

// Action 0 cancels the dialog, action 1 confirms the disconnect.
public final class DisconnectDialogClickListener implements View.OnClickListener {
   public final int action;
   /**
    * Must be a DisconnectDialogActivity, since it is cast on every click.
    */
   public final Object activity;

   public DisconnectDialogClickListener(int action, Object activity) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      int currentAction = this.action;
      // Confirm sets result -1 (RESULT_OK) and cancel sets 0 (RESULT_CANCELED). Any other action
      // value throws a NullPointerException through throw null.
      if(currentAction != 0) {
         if(currentAction == 1) {
            ((DisconnectDialogActivity)this.activity).setResult(-1);
            ((DisconnectDialogActivity)this.activity).finish();
            Analytics.logEvent("Ads_Close", "Disconnect", "Disconnect");
         } else {
            throw null;
         }
      } else {
         ((DisconnectDialogActivity)this.activity).setResult(0);
         ((DisconnectDialogActivity)this.activity).finish();
         Analytics.logEvent("Ads_Close", "Disconnect", "Cancel");
      }
   }
}
