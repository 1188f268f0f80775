/*
 * Runs the countdown rest screen shown before exercise 14 of the Ent02 workout and then opens the
 * M14 fragment. Exercise fields are copied from static values in Ent02Activity, and the first
 * timer of timePause seconds starts when the view is built. The pause, info, left and right clicks
 * set the shared isPaused/isCanceled flags, which cancel the active timer at its next tick.
 * Continue starts a fresh timer from timeRemaining. Each screen change goes through loadFragment,
 * which replaces content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M14;

public class P14 extends Fragment {

    /**
     * Pause length in seconds. It is multiplied by 1000 for the timer and by 10 to turn remaining
     * millis into a percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Written on every running tick; resuming before any tick has run starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 13's name is only spoken by the left button.
        ejercicio0Name = Ent02Activity.ejercicio13;
        ejercicioName = Ent02Activity.ejercicio14;
        ejercicioDesc = Ent02Activity.desc14;
        ejercicioGif = Ent02Activity.gif14;
        ejercicioVideo = Ent02Activity.video14;

        TextView text = (TextView) view.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        //CONFIGURAR ANIMACION
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //DIBUJO
        ImageView dibujo = (ImageView) view.findViewById(R.id.ejer14);
        dibujo.setImageResource(R.drawable.ic_ejercicios);
        dibujo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The raw pixel height is applied before the first layout pass, so it takes effect without
        // requestLayout.
        dibujo.getLayoutParams().height = 100;

        //INFO
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Tapping info halts the GIF and the countdown before it shows DetailActCls with the
        // title, description, GIF and video extras.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                Intent actMostrar = new Intent(getContext(), DetailActCls.class);
                actMostrar.putExtra("titulo", titu);
                actMostrar.putExtra("desc", des);
                actMostrar.putExtra("gif", g);
                actMostrar.putExtra("video", v);
                startActivity(actMostrar);
            }
        });

        //MODO
        TextView modo = (TextView) view.findViewById(R.id.textPausa);
        modo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A non-numeric timePause makes parseInt throw here.
        duration = Integer.parseInt(Ent02Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();//INSTANCIAR TTS
        ttsManager.init(getContext());

        // For example, a 45 s pause gives 45000 ms.
        long millisInFuture= duration*1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Missing "voz" counts as enabled.
                if (sharedPref.getBoolean("voz",true) ) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself rather than later
                // replacing the fragment that M13 has loaded.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true) ) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Navigation happens right away; the spoken name is only queued.
                loadFragment(new M13());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true) ) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skipping forward opens M14, the same target as the timer's finish.
                loadFragment(new M14());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true) ) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // The countdown resumes from the last recorded tick, for example 8300 ms.
                long millisInFuture= timeRemaining;

                // The flags must be cleared before start, or the first tick of the new timer would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // The 100 ms interval argument matches the first timer, and both timers write the
                // same fields.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // remaining time as a percentage of the whole pause
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Only the first timer's finish plays the whistle and speaks the next name;
                    // this one just switches fragments.
                    public void onFinish() {

                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        //INICIAR AL PRINCIPIO
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // This check runs on every tick, so a pause takes effect within one interval.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The seconds are truncated, so 999 ms left shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // "pito" defaults to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true) ) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears whatever percentage the last tick left on the bar.
                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with onStop so the GIF only animates while the fragment is started.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through the flag; it resumes only through
        // continue.
        isPaused = true;
    }

    /**
     * getActivity() must be non-null, so this must run while the fragment is attached; the replace
     * is applied asynchronously after commit.
     */
    public void  loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
