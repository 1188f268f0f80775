/*
 * Shows a countdown rest screen ahead of the third exercise, reading its details from M02Act's
 * static fields and the second exercise's name for the back cue. A CountDownTimer created with the
 * view ticks every 100 ms and shares isPaused, isCanceled and timeRemaining with the button
 * handlers. Pausing sets isPaused so the timer cancels itself, and continue starts a new timer
 * from the saved remainder. Going left replaces the screen with M2, while going right or reaching
 * zero replaces it with M3, with spoken names and a whistle when the preferences allow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M3;

public class P3 extends Fragment {

    /**
     * Pause length in seconds from M02Act.timePause; it is also the scale for progress in both
     * timers.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    String ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The running timer reads this flag on every tick; the pause button, the info panel, the
     * navigation buttons and onPause all set it.
     */
    private boolean isPaused = false;
    /**
     * Only the navigation buttons set this, so timers stop once this fragment is being replaced.
     */
    private boolean isCanceled = false;

    /**
     * Updated on each unpaused tick; continue builds its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The preceding exercise's name is kept only for the spoken cue of the left button.
        ejercicio0Name = M02Act.ejercicio02;
        ejercicioName = M02Act.ejercicio03;
        ejercicioDesc = M02Act.desc03;
        ejercicioGif = M02Act.gif03;
        ejercicioVideo = M02Act.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImageView = (ImageView) view.findViewById(R.id.ejer3);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights the third position indicator in red and sets it to 100 pixels high.
        ejerImageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout llInfo = (LinearLayout) view.findViewById(R.id.info);

        llInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                // Opening the detail activity also halts the countdown; it only restarts when
                // continue is pressed.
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

        TextView ttPausa = (TextView) view.findViewById(R.id.textPausa);
        ttPausa.setText(R.string.preparate);

        // Obtain the shared Preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause duration in seconds
        duration = Integer.parseInt(M02Act.timePause);

        // ProgressBar variable
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar's drain direction.
        progressBar.setRotation(180);

        // TextView variable
        textView = (TextView) view.findViewById(R.id.timer);

        // Text to speech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 20-second pause this gives 20000 ms.
        final long tTime = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView izq = (ImageView) view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the active timer cancels on its next tick rather than
                // counting on after the replacement.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String back = ejercicio0Name;
                    ttsManager.initQueue(back);
                }

                // Moving back replaces this screen with a new M2 after announcing the second
                // exercise.
                loadFragment(new M2());
            }
        });

        ImageView der = (ImageView) view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                // Moving forward skips the rest of the countdown and opens M3 straight away.
                loadFragment(new M3());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The old timer has already cancelled itself because of isPaused, so resuming
                // needs a new one sized to the saved remainder.
                long mTime = timeRemaining;

                new CountDownTimer(mTime, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // With duration 20 and 10000 ms left, 10000 / 200 = 50; the full 20000
                            // ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {

                        // A resumed countdown that reaches zero opens M3 directly, without the
                        // whistle or the spoken name.
                        loadFragment(new M3());
                    }
                }.start();

            }
        });

        // This countdown starts immediately when the view is built.
        new CountDownTimer(tTime, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancelling here keeps timeRemaining at its last unpaused value.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference has been set to false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                // Ensures the bar ends empty regardless of the last tick's value.
                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView exists by now because onCreateView runs before onStart; after a pause the
        // countdown stays stopped until continue.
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
        // Backgrounding the screen stops the countdown on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; this needs an attached
     * fragment, since getActivity() provides the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
