/*
 * Runs the rest screen shown before the exercise stored in Dia10 as ejercicio15, and it is built
 * the same way as the other rest fragments of this day. onCreateView copies that exercise's data
 * into the views and starts a 100 ms countdown of Dia10.timePause seconds. The isPaused and
 * isCanceled flags, shared by all the click listeners, the timers and onPause, decide whether a
 * tick updates the screen or cancels its timer. Continue resumes from timeRemaining. A finished
 * countdown or the right arrow loads M15, and the left arrow loads M14, through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds the previous exercise's name for the left arrow. The other four fields
     * hold the upcoming exercise's name, description, GIF and video.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which also replace this fragment. Continue resets it to
     * false.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * Whole seconds of rest. Each progress value is computed against it, so it must be nonzero, or
     * duration * 10 divides by zero.
     */
    private int duration;


    public P15() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The ids used below, such as titulo, ejer15, info, timer and the arrow buttons, are
        // looked up in this pause layout.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //clase
        ejercicio0Name = Dia10.ejercicio14;
        ejercicioName = Dia10.ejercicio15;
        ejercicioDesc = Dia10.desc15;
        ejercicioGif = Dia10.gif15;
        ejercicioVideo = Dia10.video15;

        //nombre
        TextView nombre = (TextView) rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        //gif
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //cambio de color del logo el ejercicio
        ImageView logo = (ImageView) rootView.findViewById(R.id.ejer15);
        logo.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's own pixels dark red, highlighting the ejer15 indicator. The
        // height of 100 below is in pixels.
        logo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        logo.getLayoutParams().height = 100;

        //detailActCls
        final String finalTitulo = ejercicioName;
        final String finalDescription = ejercicioDesc;
        final String finalVideo= ejercicioVideo;
        // Final copies, so the anonymous listener can capture them and send them as DetailActCls
        // extras.
        final String finalThumbnail = ejercicioGif;

        LinearLayout entrenIndiBttn = rootView.findViewById(R.id.info);
        entrenIndiBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; //cambiar para cuando sale de la pantalla
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalThumbnail);
                intent.putExtra("video", finalVideo);
                startActivity(intent);

            }
        });

        TextView title = (TextView) rootView.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        //ajustes
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //progreso
        duration =  Integer.parseInt(Dia10.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //rotacion progressBar

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The same TTSManager speaks every line on this screen, and each call first checks the
        // "voz" preference, which defaults to true.
        ttsManager.init(getContext());


        //Duration of the countdown
        long millis = duration * 1000;

        //Pausa ejercicio
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag. The timer sees it on its next tick, cancels itself,
                // and timeRemaining keeps the last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
            }
        });

        //flecha izquierda
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the running timer from reaching onFinish after M14 has
                // replaced this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        //flecha derecha
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the countdown and opens M15 straight away, after speaking its
                // name.
                loadFragment(new M15());
            }
        });

        //continuar
        final ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; //how much time do we give to decrement. In this case is 100 milliseconds
                // Creates a new timer whose ticks work like the start timer's. When it ends it
                // loads M15 without the whistle or the spoken name.
                new CountDownTimer(millisInFuture, countDownInterval){

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            //terminar el pausa
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent of the full rest left: with 30 s of rest and 9000 ms left,
                            // 9000 / 300 = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        //tiempo
        new CountDownTimer(millis, 100){
            // Belongs to the start timer, created with the full rest when the view is made. A tick
            // that finds either flag set cancels it for good.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    //terminar el pausa
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to empty at the end, because the last tick can leave a small
                // nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the screen becomes visible again. The countdown stays paused
        // until continue is pressed.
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
        // Pausing here stops the countdown whenever the user leaves the screen, including when the
        // detail activity opens.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main with a single committed transaction. It uses
     * getActivity(), so it needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment){
        //replace fragment
        FragmentManager f = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = f.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
