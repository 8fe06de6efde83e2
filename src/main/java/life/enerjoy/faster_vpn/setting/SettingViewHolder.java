/*
 * Wraps a settings row, storing one view and handing another to RecyclerView as itemView.
 */
package life.enerjoy.faster_vpn.setting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SettingViewHolder extends RecyclerView.ViewHolder {
   public final View view;

   public SettingViewHolder(View view, View itemView) {
      super(itemView);
      this.view = view;
   }
}
