/*
 * Counts down the rest period between the second and third exercises of the M1_2Activity routine
 * and then opens the third. onCreateView reads the third exercise's details and the rest length
 * from static fields of M1_2Activity, starts the countdown and attaches the button handlers. The
 * handlers and both timers coordinate only through the isPaused and isCanceled flags and the
 * timeRemaining value. A timer stops by cancelling itself on a tick that finds a flag set. Every
 * transition goes through loadFragment: back replaces the content with M2, while skipping or
 * letting time run out replaces it with M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w.M3;

public class P3 extends Fragment {
    private SharedPreferences sharedPref;
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, back, ahead and onPause; any running timer reads it on each tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and ahead, always together with isPaused, and lowered again by continue.
     */
    private boolean isCanceled = false;
    /**
     * The remainder recorded by the most recent displayed tick; it is 0 until a tick has run, and
     * continue resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio02 is spoken when going back to M2; the 03 fields describe the exercise this
        // pause leads into.
        ejercicio0Name = M1_2Activity.ejercicio02;
        ejercicioName = M1_2Activity.ejercicio03;
        ejercicioDesc = M1_2Activity.desc03;
        ejercicioGif = M1_2Activity.gif03;
        ejercicioVideo = M1_2Activity.video03;

        TextView t = (TextView) v.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Glide fetches the ejercicioGif string's image in the background and ties the request to
        // this fragment's lifecycle.
        Glide.with(P3.this).load(ejercicioGif).into(gifImageView);

        ImageView img = (ImageView) v.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The 100 is pixels, not dp; it is set before attachment, so the first layout pass uses
        // it.
        img.getLayoutParams().height = 100;

        // Obtener todos los valores necesarios para pasarlos a la actividad DetailActCls.class
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v_s = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag makes the countdown cancel itself on its next tick, so the rest waits
                // while the detail screen is shown until continue is pressed.
                isPaused=true;
                // Enviar datos
                Intent int_act = new Intent(getContext(), DetailActCls.class);
                // The keys titulo, desc, gif and video must match the ones DetailActCls reads.
                int_act.putExtra("titulo",titu);
                int_act.putExtra("desc",des);
                int_act.putExtra("gif",g);
                int_act.putExtra("video",v_s);
                startActivity(int_act);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timePause throws NumberFormatException here, before the countdown starts.
        duration = Integer.parseInt(M1_2Activity.timePause);

        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // A 180-degree rotation reverses the bar, so it empties toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised before any handler or timer callback can call initQueue.
        ttsManager.init(getContext());

        // For example, 20 seconds gives 20000 ms for the countdown.
        long milliseconds = duration * 1000;

        //BOTON PAUSA
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean falls back to true, so speech is on until "voz" is stored as false.
                if(sharedPref.getBoolean("voz",true)) {
                    String textPausa = P3.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });


        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags before replacing the fragment makes the old countdown cancel
                // on its next tick rather than finish and open M3.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }
                // Goes back to M2 and announces the second exercise's name.
                loadFragment(new M2());
            }
        });
        //BOTON RIGHT SALTAR HACIA UNA SECCION
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                // Jumps straight to M3, the same destination the countdown's finish uses.
                loadFragment(new M3());
            }
        });

        // BOTON CONTINUAR
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz",true)) {
                    String textCont = P3.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textCont);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // The flags are reset first, or the new timer would cancel on its first tick.
                isCanceled = false;

                // cogemos el ultimo valor para continuar desde el ultimo punto
                long milliSeconds = timeRemaining;

                // Resumes from the saved remainder; for example, a pause at 8300 ms runs 8300 ms
                // more. On finish it opens M3 without the whistle or announcement that the first
                // countdown plays.
                new CountDownTimer(milliSeconds, 100){
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled){
                            cancel();
                        }else{

                            // Integer division truncates, so 999 ms left shows "0".
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Percentage left: with duration 20 the divisor is 200, so 5000 ms
                            // gives 25.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });


        //TEMPORIZADOR TIEMPO
        new CountDownTimer(milliseconds, 100){

            public void onTick(long millisUntilFinished) {

                // A set flag makes this tick cancel rather than draw, so timeRemaining keeps the
                // last displayed value.
                if(isPaused || isCanceled){
                    cancel();
                }else{

                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle is on unless "pito" has been stored as false.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                // Forces the bar to zero, because the last tick can leave a small positive value.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        // Restarts only the animation; a countdown stopped by onPause waits for continue.
        super.onStart();
        // Reanudar la animación cuando el fragmento vuelve a estar en primer plano
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento deja de estar en primer plano
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Stops the countdown whenever the fragment is paused, for example while DetailActCls is
        // in front.
        isPaused = true;
    }

    public void loadFragment(Fragment f) {
        // getActivity() must be non-null, so the fragment has to be attached; commit() queues the
        // replace of content_main rather than running it immediately.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }

}
