/*
 * Shows the countdown rest screen that comes before the exercise held in Dia05ActTime's "10"
 * fields. It reads that exercise's name, description, GIF and video, plus the pause length, from
 * static fields. It shows the title and animated GIF, then counts down the pause in 100 ms ticks
 * on a label and a progress bar. Buttons never stop a timer directly: they set the shared isPaused
 * and isCanceled flags, and each tick checks them and cancels itself. Continue starts a fresh
 * timer from the saved timeRemaining. A finished countdown or the right arrow replaces this
 * fragment with a new M10, and the left arrow with a new M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {

    /**
     * ejercicio0Name holds the name from the "09" field, spoken when going back. The other four
     * describe the upcoming exercise and feed the title, GIF and info screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds. It is also the base of the divisor that turns milliseconds
     * into the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. A running timer cancels itself on its next tick
     * once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, alongside isPaused, before the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled, which continue resumes from. It
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

                ejercicio0Name = Dia05ActTime.ejercicio09;
                ejercicioName = Dia05ActTime.ejercicio10;
                ejercicioDesc = Dia05ActTime.desc10;
                ejercicioGif = Dia05ActTime.gif10;
                ejercicioVideo = Dia05ActTime.video10;

                ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
                gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
                Glide.with(this)
                     .load(ejercicioGif)
                     .into(gifImageView);

                // Marks this exercise's slot (ejer10) in the layout with the exercise icon, tinted
                // dark red.
                ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer10);
                ejerImage.setImageResource(R.drawable.ic_ejercicios);
                ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
                ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
                // The params object is changed in place with no setLayoutParams call, so the 100
                // px height is picked up when the freshly inflated view is first laid out.
                params.height = 100;

                // Copied into finals so the anonymous info listener can capture them.
                final String titu = ejercicioName;
                final String des = ejercicioDesc;
                final String gif = ejercicioGif;
                final String video = ejercicioVideo;

                LinearLayout infoImage = (LinearLayout) view.findViewById(R.id.info);
                infoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stopping the GIF and setting isPaused freezes the countdown while the
                        // detail screen is open. Nothing restarts it on return; the user must
                        // press continue.
                        gifImageView.stopAnimation();
                        isPaused = true;

                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", gif);
                        intent.putExtra("video", video);
                        startActivity(intent);
                    }
                });

                ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

                // Default preferences hold the "voz" (speech) and "pito" (whistle) switches, each
                // read with true as the default when unset.
                sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

                // Throws NumberFormatException if timePause is not integer text.
                duration = Integer.parseInt(Dia05ActTime.timePause);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                // The bar is turned 180 degrees, so it drains from the other side as the progress
                // value falls.
                progressBar.setRotation(180);
                textView = (TextView) view.findViewById(R.id.timer);

                // The speech helper is set up here, before any listener can call initQueue.
                ttsManager = new TTSManager();
                ttsManager.init(getContext());

                // Whole pause in milliseconds; for example, 30 seconds gives 30000.
                final long duration2 = duration * 1000;

                ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
                pausa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        isPaused = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            String text = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(text);
                        }
                    }
                });

                ImageView left = (ImageView) view.findViewById(R.id.left);
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Both flags are set before the swap so the old timer cancels on its next
                        // tick instead of later reaching onFinish and loading M10 over the new
                        // fragment.
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            // Going back announces the name from the "09" field.
                            String text = ejercicio0Name;
                            ttsManager.initQueue(text);
                }

                        loadFragment(new M9());
                    }
                });

                ImageView right = (ImageView) view.findViewById(R.id.right);
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            // Going forward announces the upcoming exercise's name.
                            String text = ejercicioName;
                            ttsManager.initQueue(text);
                        }

                        loadFragment(new M10());
                    }
                });

                ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
                continuar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sharedPref.getBoolean("voz", true)) {
                            String text = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(text);
                        }
                        gifImageView.startAnimation();

                        // Clearing both flags lets the new timer tick. The old timer has already
                        // cancelled itself, because no tick runs after cancel().
                        isPaused = false;
                        isCanceled = false;

                        // Resumes from the last saved tick. For example, pausing with 12400 ms
                        // left gives a new 12.4 s countdown.
                        long d = timeRemaining;
                        CountDownTimer countDownTimer = new CountDownTimer(d, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                                    // Scales against the full pause. With duration 30, 30000 ms
                                    // gives 100, 15000 gives 50, and 299 gives 0.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);

                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            // Unlike the first timer, a resumed countdown ends without whistle or
                            // announcement and goes straight to M10.
                            public void onFinish() {
                                loadFragment(new M10());
                            }
                        };
                        countDownTimer.start();
                    }
                });

        // First countdown, started as soon as the view is built and ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                }else{
                    // Integer division truncates, so 12400 ms shows "12".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle plays only while "pito" is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                    // Zeroes the bar, since the last tick can leave it above 0.
                    progressBar.setProgress(0);

                loadFragment(new M10());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground sets isPaused, so the countdown cancels at its next tick and
        // keeps timeRemaining for continue.
        isPaused = true;
    }

    public void loadFragment(final Fragment fragment) {

        // Needs the fragment to be attached, because it goes through getActivity(). It replaces
        // whatever is in the host's content_main container.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
