/*
 * Shows a timed pause screen for one exercise of the WEnt06 routine, with its title, animated GIF
 * and an info link, and then moves to another fragment. onCreateView reads the exercise data and
 * the pause length from WEnt06's static fields, wires the buttons and starts a countdown whose
 * ticks update the seconds text and progress bar and store the time left in timeRemaining. Pausing
 * works only through the isPaused and isCanceled flags, and a timer that sees either flag on its
 * next tick cancels itself. continuar clears the flags and starts a new timer from timeRemaining.
 * Every way out goes through loadFragment, to M13 with left or to M14 otherwise.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.WEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M14;

public class P14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the name spoken when left is tapped, and the other four describe the
     * exercise shown on this screen.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * The listeners, the lifecycle methods and both timers share these three fields, and a running
     * timer reads the flags on each tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name for the left button comes from entry 13, while the title, description, GIF and
        // video come from entry 14.
        ejercicio0Name = WEnt06.ejercicio13;
        ejercicioName = WEnt06.ejercicio14;
        ejercicioDesc = WEnt06.desc14;
        ejercicioGif = WEnt06.gif14;
        ejercicioVideo = WEnt06.video14;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer14 image gets the exercise icon tinted with color_rojo_dark.
        ImageView imagenTextView = view.findViewById(R.id.ejer14);
        imagenTextView.setImageResource(R.drawable.ic_ejercicios);
        imagenTextView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imagenTextView.getLayoutParams();
        // The height is in pixels, as LayoutParams measures it.
        layoutParams.height = 100;

        // These final locals hold the current values for the anonymous info listener to read.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Stopping the animation and setting isPaused before opening DetailActCls means
                // the countdown cancels itself on its next tick and does not move on while the
                // details are shown.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String segundos = WEnt06.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(segundos);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar la barra de progreso en grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30 * 1000 = 30000 ms.
        long totalDurationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here, so the timer stops at its next tick and timeRemaining
                // keeps the value from the last tick it drew.
                isPaused = true;

                // Voice prompts are on unless the "voz" preference has been stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the old timer cancels
                // itself on its next tick and does not reach its own loadFragment call.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward announces this screen's exercise, the same name the first timer
                // speaks when it ends.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // The flags are cleared before the new timer is built, because its ticks would
                // otherwise cancel it straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde donde se pausó
                long remainingTime = timeRemaining;
                // The new timer counts down from the value stored by the last tick. If no tick has
                // stored one yet, timeRemaining is still 0. Its onFinish only loads M14, with no
                // whistle and no spoken name.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long remainingTimeInSeconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(remainingTimeInSeconds));

                            // The progress is a share of the full pause, not of the resumed part.
                            // With duration 30 and 15000 ms left, 15000 / 300 = 50, and long
                            // division truncates, so 29999 ms gives 99.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };
                timer.start();
            }
        });

        // The first timer starts as soon as the view is built and runs for the whole pause length,
        // with a 100 ms step.
        CountDownTimer timer = new CountDownTimer(totalDurationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long remainingTimeInSeconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(remainingTimeInSeconds));

                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference has been stored as false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is set to 0 because ticks stop before the count reaches zero, which
                // could leave a last value above 0.
                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. isPaused keeps its value, so after a return the
        // countdown stays stopped until continuar is tapped.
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
        // Setting isPaused when the fragment loses focus makes a running timer cancel itself on
        // its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The new fragment replaces whatever is in R.id.content_main, and commit schedules the
        // change instead of running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
