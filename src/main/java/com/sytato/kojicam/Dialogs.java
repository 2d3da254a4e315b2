/*
 * Static helpers that build and show the app's dialogs: a full-screen progress indicator, yes/no
 * confirmations, a non-cancelable error alert, a countdown overlay, a settings screen, and a
 * DialogFragment that explains a permission request. Most dialogs report the user's choice through
 * OnBaseAction callbacks, and null is accepted wherever the code checks for it. The settings
 * dialog gives each spinner and switch its starting state from Settings and writes each change
 * straight back through Settings, so there is no separate save step. Its rate, feedback and invite
 * buttons call the private intent helpers and then dismiss the dialog. The remove and save picture
 * dialogs are thin wrappers over showConfirmDialog with fixed strings.
 */
package com.sytato.kojicam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sytato.kojicam.utils.CountDownAnimation;
import com.sytato.kojicam.utils.OnBaseAction;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Dialogs {
    /**
     * Builds but does not show a full-screen, title-less dialog with the progress layout, so the
     * caller must call show() and later dismiss it. A null rotation is treated as 0, and the value
     * is applied in degrees to the layout's image view; for example, 90 turns the image a quarter
     * turn.
     */
    public static Dialog getProgressDialog(Activity activity, Integer rotation) {
        Dialog progressIndicator = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        progressIndicator.setContentView(R.layout.dialog_progress);
        if (rotation == null)
            rotation = 0;
        progressIndicator.findViewById(R.id.image).setRotation(rotation);
        return progressIndicator;
    }
    /**
     * ACTION_SENDTO with a bare mailto: URI limits the choice to apps that handle mailto. If none
     * is installed, startActivity throws ActivityNotFoundException, which becomes a short toast
     * instead of a crash.
     */
    private static void composeEmail(final BaseActivity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback 1998 Cam");
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(activity, "No email client app could be found!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares a plain-text invitation through the system chooser: the localized text followed by a
     * store link built from this app's package name. Any exception raised while starting it is
     * caught, and nothing is shown.
     */
    private static void tellAFliend(final Activity activity) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.tell_friend_text) + " http://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n\n");
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.tell_friend_title)));
        } catch(Exception e) {
        }
    }

    /**
     * Opens the app's store listing through a market: URI. If no installed app handles that
     * scheme, startActivity throws ActivityNotFoundException and the same listing is opened as a
     * web URL instead.
     */
    private static void writeReview(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
    /**
     * The closed spinner shows its item in the app's white item layout, and the open list uses the
     * platform's standard dropdown row. Items keep the array's order, so a selected position
     * indexes the same array the caller passed.
     */
    private static SpinnerAdapter getSpinnerAdapterWhite(Context context, String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_white_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
    /**
     * Returns true when at least one activity resolves the intent. MATCH_DEFAULT_ONLY limits the
     * query to activities that accept implicit intents through the DEFAULT category.
     */
    private static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    /**
     * Passes null as the positive text, so the standard yes label is kept.
     */
    private static void showConfirmDialog(Context context, final OnBaseAction positiveAction, final OnBaseAction negativeAction, int title, int message) {
        showConfirmDialog(context, positiveAction, negativeAction, title ,message, null);
    }
    /**
     * Shows a two-button dialog at once; title and message are string resource ids. positiveAction
     * is called without a null check, so it must be non-null, while negativeAction may be null.
     * withYesText, when given, replaces the positive button's label.
     */
    public static void showConfirmDialog(Context context, final OnBaseAction positiveAction, final OnBaseAction negativeAction, int title, int message, Integer withYesText) {
        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves both buttons and tells them apart by which; any other value
                // falls through and does nothing.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        positiveAction.onAction();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        if (negativeAction != null)
                            negativeAction.onAction();
                        break;
                }
            }
        };
        if (withYesText == null)
            withYesText = R.string.yes;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(withYesText, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).show();
    }

    /**
     * Builds a transparent dialog holding one large TextView and starts a CountDownAnimation on it
     * from startCount. startCount must be non-null, since it is unboxed in the comparison below.
     * The dialog is returned unshown with the animation already running, so the caller must call
     * show(). onFinish is called only from the countdown's end callback, not from the tap or
     * cancel handlers.
     */
    public static Dialog showCoutdiwnTimerDialog(MainActivity activity, final OnBaseAction onFinish, Integer startCount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final TextView tv = new TextView(activity);
        builder.setView(tv);
        // Pads the count to two digits behind a fixed "00:": 5 gives "00:05" and 12 gives "00:12".
        // This is the text set before the animation starts.
        tv.setText("00:" + ((startCount < 10) ? "0" + startCount : startCount.toString()));

        tv.setGravity(View.TEXT_ALIGNMENT_CENTER);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextColor(ContextCompat.getColor(activity, R.color.white));
        tv.setTextSize(140);

        final AlertDialog dialog = builder.create();

        // A transparent window background leaves only the digits visible over the screen beneath.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final CountDownAnimation countDownAnimation = new CountDownAnimation(tv, startCount);
        countDownAnimation.setCountDownListener(new CountDownAnimation.CountDownListener() {
            public void onCountDownEnd(CountDownAnimation animation) {
                // Dismiss runs before onFinish, so the callback runs with the overlay already
                // gone.
                dialog.dismiss();
                if (onFinish != null)
                    onFinish.onAction();
            }
        });
        countDownAnimation.setStartCount(startCount);
        countDownAnimation.start();

        // Tapping the digits dismisses the dialog and cancels the animation; this handler does not
        // call onFinish.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                countDownAnimation.cancel();
            }
        });

        // Cancelling the dialog, for example with the back button, stops the animation. A plain
        // dismiss does not fire this listener, which is why the tap handler cancels the animation
        // itself.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                countDownAnimation.cancel();
            }
        });

        return dialog;
    }

    /**
     * setCancelable(false) means back presses cannot close it, so the single button is the way
     * out. Clicking it closes the dialog and runs onAction if it is non-null. The message is plain
     * text, while the title and button caption are string resource ids.
     */
    public static void showErrorDialog(final Activity activity, int title, String message, int buttonCaption, final OnBaseAction onAction) {
        AlertDialog.Builder builder =  new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setPositiveButton(buttonCaption, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (onAction != null)
                    onAction.onAction();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Delete confirmation. positiveAction must be non-null, as showConfirmDialog calls it
     * unchecked.
     */
    public static void showRemovePictureDialog(Context context, OnBaseAction positiveAction, OnBaseAction negativeAction) {
        showConfirmDialog(context, positiveAction, negativeAction, R.string.delete, R.string.remove_picture);
    }

    /**
     * Save confirmation with the same callback rules as showConfirmDialog.
     */
    public static void showSavePictureDialog(Context context, final OnBaseAction positiveAction, final OnBaseAction negativeAction) {
        showConfirmDialog(context, positiveAction, negativeAction, R.string.save, R.string.save_picture);
    }

    /**
     * Builds and shows the settings dialog; with useDark the builder uses a full-screen, no-title
     * platform theme instead of the default. Each spinner and switch gets its saved value from
     * Settings and a listener that stores changes at once, so closing needs no save step.
     * onCloseAction runs only from the close button, not when the rate, feedback or invite buttons
     * dismiss the dialog.
     */
    public static void showSettingsDialog (final BaseActivity activity, final OnBaseAction onComplete, final OnBaseAction onCloseAction, boolean useDark, boolean hasGallery) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (useDark) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        }

        // Get the layout inflater
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_settings, null);

        // With hasGallery, the sections with these ids are hidden, including the date stamp on/off
        // and position frames. The remaining controls are still wired below.
        if (hasGallery) {
            view.findViewById(R.id.options).setVisibility(View.GONE);
            view.findViewById(R.id.effects).setVisibility(View.GONE);
            view.findViewById(R.id.premium).setVisibility(View.GONE);
            view.findViewById(R.id.about).setVisibility(View.GONE);
            view.findViewById(R.id.date_stamp_enabled_frame).setVisibility(View.GONE);
            view.findViewById(R.id.date_stamp_at_bottom_frame).setVisibility(View.GONE);
        }

        //Spinner date stamp format
        Spinner dateFormatSpinner = (Spinner)view.findViewById(R.id.date_stamp_format);
        dateFormatSpinner.setAdapter(getSpinnerAdapterWhite(activity, new String[] {activity.getString(R.string.yy_mm_dd), activity.getString(R.string.mm_dd_yy), activity.getString(R.string.dd_mm_yy)}));
        dateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes DATE_STAMP_FORMATS directly, so that array must list its
                // formats in the same order as the three labels above.
                Settings.saveDateStampFormat(Settings.DATE_STAMP_FORMATS[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        String currentDateStamp = Settings.getDateStampFormat();
        // Looks up the stored format's index so the spinner opens on it, which relies on the same
        // shared order.
        int currentDateStampIndex = Arrays.asList(Settings.DATE_STAMP_FORMATS).indexOf(currentDateStamp);
        dateFormatSpinner.setSelection(currentDateStampIndex);

        builder.setView(view);

        //Spinner date stamp year
        Spinner dateYearSpinner = (Spinner)view.findViewById(R.id.date_stamp_year);
        final List<String> years = new ArrayList<>();
        years.add(activity.getString(R.string.current));
        // Position 0 is the "current" label, followed by years descending from last year down to
        // 1980. If the current year is Y, position 1 holds Y-1 and the last position holds 1980.
        for(int i = Calendar.getInstance().get(Calendar.YEAR) - 1; i >= 1980; i--) {
            years.add(Integer.toString(i));
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(activity, R.layout.simple_white_spinner_item, years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        dateYearSpinner.setAdapter(yearAdapter);
        dateYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 stands for the current year and is stored as 0; any other position
                // stores the year parsed back from its label.
                int year = 0;
                if (position != 0) {
                    year = Integer.valueOf(years.get(position));
                }
                Settings.saveDateStampYear(year);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        Integer currentDateYear = Settings.getDateStampYear();
        // Reverses that mapping: a stored 0 selects the "current" entry, and any other year is
        // found by its string label.
        int yearPosition = currentDateYear == 0 ? 0 : years.indexOf("" + currentDateYear);
        dateYearSpinner.setSelection(yearPosition);

        // The dialog is created here so the close and link handlers below can capture this final
        // reference and dismiss it.
        final AlertDialog dialog = builder.create();
        Spinner filterSpinner = (Spinner)view.findViewById(R.id.filter_theme);
        filterSpinner.setAdapter(getSpinnerAdapterWhite(activity, Settings.FILTER_THEME_NAMES));
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is stored as the theme id, so FILTER_THEME_NAMES must be
                // ordered by id.
                Settings.setFilterThemeId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        filterSpinner.setSelection(Settings.getFilterThemeId());

        builder.setView(view);

        //Spinner front camera correction
        // Makes labels by trimming the brackets from Arrays.toString and splitting on ", ". For
        // example, {0, 90} gives "[0, 90]", then "0" and "90".
        String list = Arrays.toString(Settings.ROTATION_CORRECTION_VALUES);
        final String[] rotation_correction = list.substring(1, list.length() - 1).split(", ");
        Spinner frontCorrectionSpinner = (Spinner)view.findViewById(R.id.front_camera_correction);
        frontCorrectionSpinner.setAdapter(getSpinnerAdapterWhite(activity, rotation_correction));
        frontCorrectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight back to ROTATION_CORRECTION_VALUES, because the
                // labels were built from that array in order.
                Settings.setFrontCameraRotationCorrection(Settings.ROTATION_CORRECTION_VALUES[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        Integer frontCameraCorrection = Settings.getFrontCameraRotationCorrection();
        // Finds the stored correction by its string form among the labels; a stored 90 matches the
        // label "90".
        int position = Arrays.asList(rotation_correction).indexOf(frontCameraCorrection.toString());
        frontCorrectionSpinner.setSelection(position);

        builder.setView(view);

        //Spinner back camera correction
        Spinner backCorrectionSpinner = (Spinner)view.findViewById(R.id.back_camera_correction);
        // Reuses the same labels, so back camera positions map to the same values as the front
        // camera spinner.
        backCorrectionSpinner.setAdapter(getSpinnerAdapterWhite(activity, rotation_correction));
        backCorrectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Settings.setBackCameraRotationCorrection(Settings.ROTATION_CORRECTION_VALUES[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        Integer backCameraCorrection = Settings.getBackCameraRotationCorrection();
        position = Arrays.asList(rotation_correction).indexOf(backCameraCorrection.toString());
        backCorrectionSpinner.setSelection(position);
        builder.setView(view);

        // Each switch below mirrors one boolean in Settings and writes every toggle straight back.
        final SwitchButton torchSwitch = (SwitchButton)view.findViewById(R.id.torch_flash);
        torchSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Settings.setTorchFlash(isChecked);
            }
        });

        torchSwitch.setChecked(Settings.isTorchFlash());

        final SwitchButton autoSave = (SwitchButton)view.findViewById(R.id.auto_save);
        autoSave.setOnCheckedChangeListener(
            new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    Settings.saveAutoSavePhotos(isChecked);
                }
            });

        autoSave.setChecked(Settings.getAutoSavePhotosEnabled());

        final SwitchButton dateStamp = (SwitchButton)view.findViewById(R.id.date_stamp_enabled);
        dateStamp.setOnCheckedChangeListener(
            new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    Settings.setDateStampActive(isChecked);
                }
            });
        dateStamp.setChecked(Settings.getDateStampActive());

        final SwitchButton moveDateStamp = (SwitchButton)view.findViewById(R.id.date_stamp_movable);
        moveDateStamp.setChecked(Settings.getDateStampAtBottom());
            moveDateStamp.setOnCheckedChangeListener(
            new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    Settings.setDateStampAtBottom(isChecked);
                }
            });

        final SwitchButton leadingZerosSwitch = (SwitchButton)view.findViewById(R.id.date_leading_zeros);
        leadingZerosSwitch.setChecked(Settings.getDateShowLeadingZero());
        leadingZerosSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Settings.setDateLeadingZero(isChecked);
            }
        });

        final SwitchButton mirror = (SwitchButton)view.findViewById(R.id.invert);
        mirror.setOnCheckedChangeListener(
                new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        Settings.saveMirrorFeature(isChecked);
                    }
                });
        mirror.setChecked(Settings.isMirroringFeatureEnabled());

        final SwitchButton effect3d = (SwitchButton)view.findViewById(R.id.effect_3d);
        effect3d.setOnCheckedChangeListener(
                new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        Settings.saveEffect3D(isChecked);
                    }
                });
        effect3d.setChecked(Settings.isEffect3dEnabled());

        final SwitchButton highResolution = (SwitchButton)view.findViewById(R.id.high_res);
        highResolution.setOnCheckedChangeListener(
                new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        Settings.setUseHighResolution(isChecked);
                    }
                });
        highResolution.setChecked(Settings.getUseHighResolution());

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onCloseAction != null)
                    onCloseAction.onAction();
            }
        });
        // Reads this app's own version name for the version label. If the package info cannot be
        // loaded, a fixed label is shown instead.
        PackageInfo pInfo = null;
        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        }  catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = null;
        if (pInfo != null) {
            version = pInfo.versionName;
            TextView versionView = (TextView)view.findViewById(R.id.version);
            versionView.setText(version);
        }
        else {
            ((TextView)view.findViewById(R.id.version)).setText("1.0.0");
        }

        // Each link button launches its external action first and then dismisses the settings
        // dialog, without calling onCloseAction.
        view.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeReview(activity);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composeEmail(activity);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tellAFliend(activity);
                dialog.dismiss();
            }
        });
        // show() comes last, after every control has its value and listener.
        dialog.show();

    }
    /**
     * Stores its inputs in the argument Bundle, because the system can recreate the fragment
     * without calling newInstance again, and onCreateDialog reads them back from there. message
     * and notGrantedMessage are string resource ids.
     */
    public static class ConfirmationDialogFragment extends DialogFragment {
        public static ConfirmationDialogFragment newInstance(@StringRes int message, String[] permissions, int requestCode, @StringRes
                                                                     int notGrantedMessage) {
            ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
            Bundle args = new Bundle();
            args.putInt("message", message);
            args.putStringArray("permissions", permissions);
            args.putInt("request_code", requestCode);
            args.putInt("not_granted_message", notGrantedMessage);
            dialog.setArguments(args);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // The keys read here must match the ones written in newInstance exactly.
            final Bundle args = getArguments();
            return new AlertDialog.Builder(getActivity())
                    .setMessage(args.getInt("message"))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Permissions are read only when the button is clicked; a null array
                            // throws IllegalArgumentException instead of reaching
                            // requestPermissions.
                            String[] permissions = args.getStringArray("permissions");
                            if (permissions == null) {
                                throw new IllegalArgumentException();
                            }
                            // The result goes to the host activity's permission result callback
                            // with request_code, which lets the caller tell this request apart.
                            ActivityCompat.requestPermissions(getActivity(),
                                    permissions, args.getInt("request_code"));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining only shows the not-granted message, and no
                                    // permission request is made.
                                    Toast.makeText(getActivity(), args.getInt("not_granted_message"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            })
                    .create();
        }
    }
}
