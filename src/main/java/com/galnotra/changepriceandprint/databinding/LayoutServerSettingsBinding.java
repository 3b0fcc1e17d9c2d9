/*
 * Holds typed references to the views of the layout_server_settings layout, so callers reach the
 * address, port and net id fields, the net type spinner, the netpoint switch and two status text
 * views without repeated lookups. Both inflate overloads inflate the layout and hand its root to
 * bind. bind looks up every child by id and builds the binding only when all twelve are found;
 * otherwise it throws, naming the first id that was not found. Callers either inflate a new view
 * tree or call bind on one already inflated, then place getRoot where the view belongs.
 */
package com.galnotra.changepriceandprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnotra.changepriceandprint.R;

/**
 * Each public field is final and non-null once constructed, because bind builds no instance while
 * any lookup has failed.
 */
public final class LayoutServerSettingsBinding implements ViewBinding {
    /**
     * Top-level LinearLayout of the layout; kept private and exposed through getRoot, as the
     * ViewBinding interface requires.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etAddress1;

    @NonNull
    public final LinearLayout etAddress1Lyot;

    @NonNull
    public final LinearLayout etAddress1Lyot1;

    @NonNull
    public final EditText etAddress2;

    @NonNull
    public final LinearLayout etAddress2Lyot;

    @NonNull
    public final LinearLayout etNetLyot;

    @NonNull
    public final EditText etNetid;

    @NonNull
    public final EditText etPort;

    @NonNull
    public final Spinner spNettype;

    @NonNull
    public final Switch switchNetpoint;

    @NonNull
    public final TextView tvClientid;

    @NonNull
    public final TextView tvVpnstatus;

    /**
     * Private, so instances come only from bind, which has already checked that every argument was
     * found in the tree.
     */
    private LayoutServerSettingsBinding(@NonNull LinearLayout rootView, @NonNull EditText etAddress1,
        @NonNull LinearLayout etAddress1Lyot, @NonNull LinearLayout etAddress1Lyot1,
        @NonNull EditText etAddress2, @NonNull LinearLayout etAddress2Lyot,
        @NonNull LinearLayout etNetLyot, @NonNull EditText etNetid, @NonNull EditText etPort,
        @NonNull Spinner spNettype, @NonNull Switch switchNetpoint, @NonNull TextView tvClientid,
        @NonNull TextView tvVpnstatus) {
        this.rootView = rootView;
        this.etAddress1 = etAddress1;
        this.etAddress1Lyot = etAddress1Lyot;
        this.etAddress1Lyot1 = etAddress1Lyot1;
        this.etAddress2 = etAddress2;
        this.etAddress2Lyot = etAddress2Lyot;
        this.etNetLyot = etNetLyot;
        this.etNetid = etNetid;
        this.etPort = etPort;
        this.spNettype = spNettype;
        this.switchNetpoint = switchNetpoint;
        this.tvClientid = tvClientid;
        this.tvVpnstatus = tvVpnstatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutServerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the inflated root gets no layout params from a container; use the
        // three-argument overload when the view will sit inside a known ViewGroup.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutServerSettingsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attachToParent is true, so the parent only
        // supplies layout params and attaching stays the separate addView step below.
        View root = inflater.inflate(R.layout.layout_server_settings, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so if a lookup fails the exception is thrown with the root
        // already added to parent.
        return bind(root);
    }

    @NonNull
    public static LayoutServerSettingsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each lookup stores its id in id before searching, and any null result breaks out of this
        // block, skipping the return. id then still holds the id that was not found, and the code
        // after the block turns it into the error message.
        missingId: {
            id = R.id.et_address1;
            // findChildViewById searches the descendants of rootView for the id and returns null
            // when none matches.
            EditText etAddress1 = ViewBindings.findChildViewById(rootView, id);
            if (etAddress1 == null) {
                break missingId;
            }

            id = R.id.et_address1_lyot;
            LinearLayout etAddress1Lyot = ViewBindings.findChildViewById(rootView, id);
            if (etAddress1Lyot == null) {
                break missingId;
            }

            id = R.id.et_address1_lyot1;
            LinearLayout etAddress1Lyot1 = ViewBindings.findChildViewById(rootView, id);
            if (etAddress1Lyot1 == null) {
                break missingId;
            }

            id = R.id.et_address2;
            EditText etAddress2 = ViewBindings.findChildViewById(rootView, id);
            if (etAddress2 == null) {
                break missingId;
            }

            id = R.id.et_address2_lyot;
            LinearLayout etAddress2Lyot = ViewBindings.findChildViewById(rootView, id);
            if (etAddress2Lyot == null) {
                break missingId;
            }

            id = R.id.et_net_lyot;
            LinearLayout etNetLyot = ViewBindings.findChildViewById(rootView, id);
            if (etNetLyot == null) {
                break missingId;
            }

            id = R.id.et_netid;
            EditText etNetid = ViewBindings.findChildViewById(rootView, id);
            if (etNetid == null) {
                break missingId;
            }

            id = R.id.et_port;
            EditText etPort = ViewBindings.findChildViewById(rootView, id);
            if (etPort == null) {
                break missingId;
            }

            id = R.id.sp_nettype;
            Spinner spNettype = ViewBindings.findChildViewById(rootView, id);
            if (spNettype == null) {
                break missingId;
            }

            id = R.id.switch_netpoint;
            Switch switchNetpoint = ViewBindings.findChildViewById(rootView, id);
            if (switchNetpoint == null) {
                break missingId;
            }

            id = R.id.tv_clientid;
            TextView tvClientid = ViewBindings.findChildViewById(rootView, id);
            if (tvClientid == null) {
                break missingId;
            }

            id = R.id.tv_vpnstatus;
            TextView tvVpnstatus = ViewBindings.findChildViewById(rootView, id);
            if (tvVpnstatus == null) {
                break missingId;
            }

            // The cast requires rootView to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new LayoutServerSettingsBinding((LinearLayout) rootView, etAddress1,
                    etAddress1Lyot, etAddress1Lyot1, etAddress2, etAddress2Lyot, etNetLyot, etNetid,
                    etPort, spNettype, switchNetpoint, tvClientid, tvVpnstatus);
        }
        // Example: if et_address1 and et_address1_lyot are found but et_address1_lyot1 is not, id
        // holds R.id.et_address1_lyot1, and getResourceName returns its full
        // package:id/et_address1_lyot1 name, which ends the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
