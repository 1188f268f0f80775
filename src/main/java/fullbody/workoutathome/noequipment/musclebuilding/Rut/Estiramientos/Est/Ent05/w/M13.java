/*
 * Runs the thirteenth exercise of a stretch series as a timed screen. onCreateView reads the
 * exercise's title, description, GIF and video from static fields of WEnt05, shows them, and
 * starts a countdown of WEnt05.timeSerie seconds. The countdown callbacks, the button handlers and
 * onPause share three values: isPaused, isCanceled and timeRemaining. A handler only raises a
 * flag, and the running timer cancels itself on its next tick. When the countdown ends, or an
 * arrow is pressed, content_main is replaced by P13 or P14, with an optional whistle and spoken
 * cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p.P14;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Series length in seconds, parsed from WEnt05.timeSerie; it is also the base of the progress
     * divisor.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;


    /**
     * Raised by pause, info, the arrows and onPause; every live timer checks it on each tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow handlers, so the timer left behind after navigating away stops too;
     * continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts from this value, so it stays
     * 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ejercicioNext holds exercise 14's name, which is spoken when moving forward.
        ejercicio = WEnt05.ejercicio13;
        desc = WEnt05.desc13;
        gif = WEnt05.gif13;
        video = WEnt05.video13;
        ejercicioNext = WEnt05.ejercicio14;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(M13.this)
                .load(gif)
                .into(gifImageView);

        // Local copies that the info listener captures and sends as intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Sets this exercise's marker height to 100 pixels before the view is attached, so the
        // first layout pass already uses it.
        ImageView imageViewEjercicio = view.findViewById(R.id.ejer13);
        imageViewEjercicio.setImageResource(R.drawable.ic_tool_8);
        imageViewEjercicio.getLayoutParams().height = 100;

        final LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pauses both the GIF and the countdown before opening the detail screen. onStart
                // restarts only the animation on return, so the timer waits for continuar.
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

        // The "voz" key gates the spoken cues and "pito" gates the whistle; both default to true
        // when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // then the view is never built.
        duration = Integer.parseInt(WEnt05.timeSerie);


        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The earlier timer has already cancelled itself on a paused tick, so resuming
                // starts a new one from the saved milliseconds.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining; // Reanuda desde el tiempo restante guardado

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the whole series still left. With duration 30
                            // the divisor is 300, so 15000 ms gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            // Stopping happens here, at most one 100 ms tick after a flag is
                            // raised, and timeRemaining keeps the last unpaused value.
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // ttsManager is already set here: it is created later in onCreateView, before any
                // click can arrive.
                if (sharedPref.getBoolean("voz", true)) {
                    String stringweiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringweiter);
                }

            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeRemaining is left as it is; the running timer sees isPaused on its next tick
                // and stops.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringPausar);
                }
                isPaused = true;
            }
        });


        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so this fragment's timer cancels rather than running on to
                // onCountdownFinish and navigating a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPausa = getResources().getString(R.string.pausa);
                    // Going back announces the current exercise's name after the pausa text.
                    ttsManager.initQueue(stringPausa+ejercicio);
                }
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });


        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(stringPausa+ejercicioNext);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn from the opposite end as it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds, so 30 gives 30000; the timer ticks every 100 ms.
        long newduration = duration * 1000;
        new CountDownTimer(newduration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again; the countdown is not
        // resumed here.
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
        // Leaving the foreground pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, whistles if "pito" is on, names exercise 14 if "voz" is on, then moves
        // on to P14.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String stringPausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(stringPausa+ejercicioNext);
        }
        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached so getActivity() is not null. Nothing is added to the back
        // stack, so Back does not return to this exercise.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
