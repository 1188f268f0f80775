/*
 * Shows a rest countdown before the exercise whose name, description, gif and video come from
 * M4_2Activity's static fields ejercicio10, desc10, gif10 and video10. The countdown ends by
 * replacing this fragment with M10. A CountDownTimer of timePause seconds updates the seconds text
 * and progress bar on each tick and records timeRemaining. It stops only by reading the shared
 * isPaused and isCanceled flags. Pause, info, onPause and the arrow buttons set those flags, and
 * continue clears them and starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;

    String ejercicio0Name,
            ejercicioName,
            ejercicioDesc,
            ejercicioGif,
            ejercicioVideo;

    private TTSManager ttsManager = null;

    /**
     * Every timer reads both flags on each tick and cancels itself when either is true. isCanceled
     * is set only by the previous and next buttons, and always together with isPaused.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the milliseconds left at the last unpaused tick, and continue restarts from it.
     * If continue is pressed before any tick has run, the value is still 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        // ejercicio0Name is the previous exercise's name, spoken when going back to M9.
        ejercicio0Name = M4_2Activity.ejercicio09;
        ejercicioName = M4_2Activity.ejercicio10;
        ejercicioDesc = M4_2Activity.desc10;
        ejercicioGif = M4_2Activity.gif10;
        ejercicioVideo = M4_2Activity.video10;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);

        // SRC_IN keeps the icon's shape but fills it with color_rojo_dark. The layout height is
        // set directly to 100 pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // These final copies are taken at creation time so the info listener can pass them as
        // extras to DetailActCls.
        final String titu = ejercicioName,
                des = ejercicioDesc,
                gif = ejercicioGif,
                video = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details stops the countdown at its next tick. It does not resume on
                // return, so the user has to press continue.
                isPaused = true;
                Intent actDetail = new Intent(getContext(), DetailActCls.class);
                actDetail.putExtra("titulo", titu);
                actDetail.putExtra("desc", des);
                actDetail.putExtra("gif", gif);
                actDetail.putExtra("video", video);
                startActivity(actDetail);
            }
        });

        final TextView textViewPause = view.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);

        // voz and pito are read from the default preferences file and count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be an integer string, otherwise parseInt throws NumberFormatException. It
        // must also be non-zero, because the progress math divides by it.
        duration = Integer.parseInt(M4_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty from the opposite side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds here, so 30 becomes 30000.
        long durationInMillis = duration * 1000;

        final ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // The running timer cancels itself at its next tick, and timeRemaining keeps the
                // last value for continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(sn);
                }
            }
        });

        final ImageView btnAtras = view.findViewById(R.id.left);
        btnAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel at its next tick instead of
                // continuing to update this view after M9 replaces it.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String ejqname = ejercicio0Name;

                    ttsManager.initQueue(ejqname);
                }
                loadFragment(new M9());
            }
        });

        final ImageView btnSiguiente = view.findViewById(R.id.right);
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward stops the countdown the same way, announces this exercise's
                // name and moves on to M10 at once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String ejqname = ejercicioName;

                    ttsManager.initQueue(ejqname);
                }
                loadFragment(new M10());
            }
        });

        final ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(sn);
                }

                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it immediately.
                isPaused = false;
                isCanceled = false;

                // The new timer runs only for what was left. Pausing at 12400 ms restarts a 12400
                // ms countdown. Its onFinish goes to M10 without the whistle or the spoken name.
                long timerPausa = timeRemaining;
                new CountDownTimer(timerPausa, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (duration * 10) falls from 100 to 0 over the rest. For
                            // example, duration 30 with 15000 ms left gives 15000 / 300 = 50.
                            int progressNew = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressNew);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }

                }.start();
            }
        });

        // This is the main rest timer, with a 100 ms tick interval. It starts as soon as the view
        // is built.
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division rounds down to whole seconds, so 12400 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progressNew = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progressNew);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle and the spoken exercise name are queued before the switch to M10,
                // each only if its preference is on.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    String ejqname = ejercicioName;

                    ttsManager.initQueue(ejqname);
                }

                // The last tick can leave the bar above zero, so it is cleared explicitly.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible, while the countdown stays
        // stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fr) {

        // getActivity must be non-null, so the fragment has to still be attached when a timer or
        // button calls this. The transaction swaps whatever R.id.content_main holds for fr.
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fr);
        fragmentTransaction.commit();
    }
}
