/*
 * Runs a timed pause before the exercise whose data the activity keeps in its ...07 fields. It
 * shows that exercise's name and GIF, counts down the pause length read from M4_2Activity, and on
 * reaching zero replaces itself with a new M7. The pause, info, previous, next and continue
 * controls share the isPaused, isCanceled and timeRemaining fields with the timers. Every timer
 * tests the two flags on each tick and cancels itself when one is set; continuing builds a new
 * timer from the remainder stored by the last unpaused tick. Voice prompts go through a TTSManager
 * and follow the "voz" preference.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M7;

public class P7 extends Fragment {
    /**
     * Pause length in seconds from M4_2Activity.timePause; it is also used to scale remaining time
     * into bar progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous exercise's name, used when going back; the rest describe this
     * exercise.
     */
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
    /**
     * Remaining milliseconds saved by the last tick that was not paused; it is 0 until such a tick
     * runs, and continue starts from it.
     */
    private long timeRemaining;
    /**
     * Checked on every tick by each timer, which cancels when either is true; only the continue
     * button resets them to false.
     */
    private boolean isPaused = false,isCanceled = false;
    private SharedPreferences sharedPref ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Para ir al fragment anterior
        ejercicio0Name = M4_2Activity.ejercicio06;
        //Para info
        ejercicioName = M4_2Activity.ejercicio07;
        ejercicioDesc = M4_2Activity.desc07;
        ejercicioGif = M4_2Activity.gif07;
        ejercicioVideo = M4_2Activity.video07;

        // Cambiar el nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Imagen del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF from the activity-supplied source into the view; lifecycle methods
        // and buttons start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer7 icon with the exercise drawable, a dark red tint and a 100 pixel height.
        ImageView icon = view.findViewById(R.id.ejer7);

        // Cambiar el icono del ImageView
        icon.setImageResource(R.drawable.ic_ejercicios);

        // Aplicar tinte rojo a esta imagen
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Cambiar el tamaño
        icon.getLayoutParams().height = 100;

        // Desc
        String titu = ejercicioName;
        // Copies taken now so the info listener sends these exact values as intent extras.
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout desc = view.findViewById(R.id.info);
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused makes the countdown cancel on its next tick, and it stays
                // stopped after the details screen closes until continue is tapped.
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

        // Texto preparate
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration from the activity
        duration = Integer.parseInt(M4_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar fill run in the opposite direction as the progress
        // value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // init tts voice
        ttsManager = new TTSManager();
        // The TTS manager is set up before any listener or timer can queue speech.
        ttsManager.init(getContext());

        // Countdown length in milliseconds
        long millisInFuture = duration * 1000;

        // Btn Pause
        ImageView pausaBtn = view.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // A spoken cue is queued only when "voz" is true or absent, because the default
                // given is true.
                if (sharedPref.getBoolean("voz",true)) {
                    String en = getResources().getString(R.string.sn_pause) ;
                    ttsManager.initQueue(en);
                }

            }
        });

        // Btn prev exercise
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick rather than
                // run on after M6 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Back announces the previous exercise, whose name came from ejercicio06.
                    String en = ejercicio0Name;
                    ttsManager.initQueue(en);
                }
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        // Btn next exercise
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Forward speaks this exercise's own name before M7 is loaded.
                    String en = ejercicioName;
                    ttsManager.initQueue(en);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        // Btn cont
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String en = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(en);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The paused timer cancels once it sees the flag, so a new one is built from the
                // saved remainder; paused at 8,700 ms left, it restarts from 8,700.
                long remaining = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {cancel();}
                    }

                    @Override
                    public void onFinish() {
                        // This finish goes to M7 without the whistle, the spoken name or clearing
                        // the bar, unlike the first timer's finish.
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                };

                timer.start();
            }
        });

        // First countdown, started as the view is built; it lasts duration × 1000 ms, so 20
        // seconds gives 20,000 ms.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps time left to bar progress: with duration 20, 20,000 ms gives 20,000 /
                    // 200 = 100 and 5,000 ms gives 25, so the value runs from 100 down toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {cancel();}
            }

            @Override
            public void onFinish() {
                // A natural finish plays the whistle when "pito" is true or unset, then speaks
                // this exercise's name when "voz" allows.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String en = ejercicioName;
                    ttsManager.initQueue(en);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M7();
                loadFragment(fragment);

            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts on becoming visible; the countdown is left as it was.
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
        // The flag stops the countdown on its next tick, so after returning the user must tap
        // continue.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main of the host activity with the given one; since it
     * calls getActivity(), this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
