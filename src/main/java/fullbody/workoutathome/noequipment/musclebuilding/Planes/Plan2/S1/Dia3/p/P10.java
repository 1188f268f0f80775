/*
 * Runs a timed rest screen for the exercise held in Dia03ActTime's ejercicio10, desc10, gif10 and
 * video10 fields. It counts down timePause seconds on a text view and a progress bar, then plays a
 * whistle, speaks the exercise name and swaps in M10. The button handlers and the lifecycle share
 * the isPaused and isCanceled flags. Every tick checks those flags and cancels its own timer once
 * either is set, while timeRemaining keeps the milliseconds left so the play button can start a
 * fresh timer from there. The left and right buttons leave early, to M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p;

import android.annotation.SuppressLint;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.fragments.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia03ActTime.timePause; it also scales the
     * progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, the navigation buttons and onPause; a running timer
     * sees it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer still running when the fragment is
     * replaced stops at its next tick.
     */
    private boolean isCanceled = false;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Milliseconds left as of the last tick that was not cancelled; it starts at 0 and is where
     * play resumes.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous entry; the left button speaks it before showing M9.
        ejercicio0Name = Dia03ActTime.ejercicio09;
        ejercicioName = Dia03ActTime.ejercicio10;
        ejercicioDesc = Dia03ActTime.desc10;
        ejercicioGif = Dia03ActTime.gif10;
        ejercicioVideo = Dia03ActTime.video10;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads whatever gif10 holds into the GIF view in the background; onStart then
        // starts its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks this position in the layout's exercise row: tinted icon, height set to 100 pixels.
        ImageView ejer10 = root.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;


        // These copies are what the info listener sends, so the extras carry the values read when
        // the view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // SETEO ACTIVIDAD DETALLE EJERCICIOS
        LinearLayout layout_info = root.findViewById(R.id.info);
        layout_info.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view2) {

                // Opening the details sets isPaused, so the countdown cancels on its next tick and
                // restarts only through play.
                gifImageView.stopAnimation();
                isPaused = true;

                // MANDO INFO A DETALLE EJERCICIOS
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }});

        TextView textoPausa = root.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // DURACION LA CUENTA DEL ARCHIVO Dia03ActTime
        duration = Integer.parseInt(Dia03ActTime.timePause);

        // CARGO BARRA DE TIEMPO DESCENDENTE
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value falls during the countdown, drains toward
        // the opposite end.
        progressBar.setRotation(180F);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;


        // PAUSAR EJERCICIOS + VOZ
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the active timer cancels on its next tick and leaves
                // timeRemaining at the last value shown.
                isPaused = true;

                // voz ON OFF
                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido){
                    // VOZ
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }

            }
        });


        // IR EJERCICIO ANTERIOR
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set so the running timer cancels at its next tick rather than
                // finishing later and loading M10 over M9.
                isCanceled = true;

                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido){

                    // nombre ejercicio0Name
                    String voz = ejercicio0Name;
                    // Speaks the previous exercise's name, not this one's.
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M9());
            }
        });

        // SALTAR A SIG. EJERCICIO
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                // Skipping goes straight to M10 without the whistle that a natural finish plays.
                isCanceled = true;

                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido){

                    // nombre ejercicioName
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M10());
            }
        });

        // PLAY EJERCICIOS + VOZ
        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido){

                    // VOZ
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }

                // CONTINUA CONTADOR donde se pausó
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before the start, or the new timer would cancel
                // itself on its first tick.
                isCanceled = false;

                // A new timer instance starts from timeRemaining; the progress scale stays the
                // same because duration is unchanged.
                new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage left: millis / (duration * 10) equals millis * 100 /
                            // (duration * 1000); with duration 30 and 15000 ms left, 15000 / 300 =
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // A resumed countdown that runs out loads M10 silently: no whistle and no
                        // spoken name.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, so the rest begins without any
        // tap.
        new CountDownTimer(millisInFuture, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {


                // Cancelling from inside onTick is how every pause path takes effect; the text and
                // bar freeze at their last values.
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    // Seconds shown are truncated, so 2999 ms displays 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // The whistle ("pito") and voice ("voz") preferences both count as on when they
                // were never saved.
                boolean sonido = sharedPref.getBoolean("pito", true);
                if (sonido){
                    // SONIDO
                    SoundPool.playWhistle(getContext());
                }

                boolean sonido2 = sharedPref.getBoolean("voz", true);
                if (sonido2){

                    // nombre ejercicioName
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                // Forces the bar empty, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();


        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The animation follows visibility: it starts here and stops in onStop, onPause and the
        // pause or info taps.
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
        // Leaving the foreground sets isPaused, so the countdown cancels and does not restart on
        // return; the user has to press play.
        isPaused = true;

    }



    // reemplaza el fragment mostrado en content_main
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in the host activity's content_main; getActivity() is
        // dereferenced, so the fragment must still be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
