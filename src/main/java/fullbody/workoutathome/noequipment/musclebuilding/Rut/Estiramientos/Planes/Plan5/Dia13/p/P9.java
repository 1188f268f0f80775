/*
 * Shows the timed rest before exercise 9 of day 13, loading its name, description, GIF and video
 * from static fields of Dia13. A 100 ms countdown over the rest length updates a seconds label and
 * a progress bar, then replaces this fragment with M9. Clicks and onPause never stop a timer
 * directly: they set isPaused or isCanceled, and the running timer cancels itself on the next tick
 * that sees either flag. Continue builds a new timer from the saved timeRemaining, previous jumps
 * to M8, and next jumps to M9, all through loadFragment. Spoken cues and the whistle are gated by
 * the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.fragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.fragments.M9;

public class P9 extends Fragment {

    /**
     * Holds Dia13.ejercicio08, the previous exercise, spoken only when the previous control is
     * used; the fields after it describe exercise 9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest, parsed from Dia13.timePause in onCreateView.
     */
    private int duration;
    private TextView textView;
    /**
     * Shared by every handler and both timers; a set flag makes the running timer cancel on its
     * next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left from the last tick that ran; continue starts its timer from this, not from the
     * full length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia13.ejercicio08;
        ejercicioName = Dia13.ejercicio09;
        ejercicioDesc = Dia13.desc09;
        ejercicioGif = Dia13.gif09;
        ejercicioVideo = Dia13.video09;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView ejerImage = view.findViewById(R.id.ejer9);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // Tints the whole icon with color_rojo_dark through SRC_IN.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // Height in pixels, set on the existing params before first layout, so no requestLayout is
        // needed.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown, which stays stopped until continue is
                // pressed.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                // Fixed extra keys: titulo, desc, gif and video must match what the detail screen
                // reads.
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView textView2 = view.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        // Preferences are queried at each event, so toggling "voz" or "pito" takes effect
        // immediately; both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeStr = Dia13.timePause;
        // timePause must parse as a decimal integer, or onCreateView throws NumberFormatException.
        duration = Integer.parseInt(timeStr);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips which end the bar empties toward.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole rest in milliseconds, e.g. 20 seconds gives 20000.
        int length = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing takes effect on the next tick, within 100 ms; timeRemaining keeps the
                // value saved by the last tick that ran.
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags cancels the countdown on its next tick, so it does not keep
                // running after M8 replaces this screen.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M8());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest: the timer is stopped through the flags, the name of exercise 9
                // is spoken, and M9 is shown.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags is required first, or the new timer would cancel itself on
                // its first tick.
                isCanceled = false;

                // Continues from the saved remainder; e.g. 8700 ms left gives an 8700 ms
                // countdown.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Integer division shows whole seconds rounded down, so 999 ms left shows
                        // 0.
                        textView.setText(String.valueOf(millisUntilFinished/1000));
                        // Maps time left onto 0–100: with duration 20 the divisor is 200, so 20000
                        // ms gives 100, 10000 gives 50 and 199 gives 0.
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {

                        // A resumed countdown ends by loading M9 directly, without the whistle,
                        // announcement or bar reset of the first timer.
                        loadFragment(new M9());

                    }
                };

                countDownTimer.start();
            }
        });

        // Initial countdown over the full length, started as soon as the view is built.
        new CountDownTimer(length, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished/1000));
                int progress = (int) (millisUntilFinished / (duration*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;

            }

            public void onFinish() {

                // Each cue plays only if its preference is on, and both come before the switch to
                // M9.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar explicitly, since the final tick may leave a nonzero value.
                progressBar.setProgress(0);

                loadFragment(new M9());

            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation resumes here; a paused countdown waits for continue.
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
        // The flag halts the countdown when the fragment loses the foreground, and it does not
        // resume on its own.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // replace mainFragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces content_main without a back-stack entry, so back does not return to this rest
        // screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
