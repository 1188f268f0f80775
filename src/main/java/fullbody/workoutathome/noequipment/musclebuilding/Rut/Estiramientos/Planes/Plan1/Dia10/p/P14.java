/*
 * Runs the rest screen shown before the exercise stored in Dia10 as ejercicio14. onCreateView
 * fills the title, GIF and detail button from static Dia10 fields, then starts a countdown of
 * Dia10.timePause seconds that ticks every 100 ms. Each tick shows the seconds left, sets the
 * progress bar and saves timeRemaining, unless isPaused or isCanceled is set; in that case the
 * timer cancels itself. The pause, info and arrow buttons and onPause set those flags, and
 * continue clears them and starts a new timer from timeRemaining. Ending a countdown or pressing
 * an arrow calls loadFragment, which puts M13 or M14 into content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause. The running timer checks it on
     * every tick and cancels itself, so it stops within about 100 ms. Only continue clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, and the value continue restarts from. It stays
     * 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds, parsed from the string Dia10.timePause. The start timer runs
     * for duration * 1000 ms, so 30 gives 30000.
     */
    private int duration;


    public P14() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //clase
        ejercicio0Name = Dia10.ejercicio13;
        // ejercicio0Name, set just above from ejercicio13, is spoken only by the left arrow, which
        // goes back to M13. The fields from here on describe the exercise this rest leads into.
        ejercicioName = Dia10.ejercicio14;
        ejercicioDesc = Dia10.desc14;
        ejercicioGif = Dia10.gif14;
        ejercicioVideo = Dia10.video14;

        //nombre
        TextView nombre = (TextView) rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        //gif
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //cambio de color del logo el ejercicio
        ImageView logo = (ImageView) rootView.findViewById(R.id.ejer14);
        logo.setImageResource(R.drawable.ic_ejercicios);
        logo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        logo.getLayoutParams().height = 100;

        //detailActCls
        final String finalTitulo = ejercicioName;
        final String finalDescription = ejercicioDesc;
        final String finalVideo= ejercicioVideo;
        final String finalThumbnail = ejercicioGif;

        LinearLayout entrenIndiBttn = rootView.findViewById(R.id.info);
        entrenIndiBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the countdown. On return, onStart restarts the GIF, but
                // the timer only runs again through continue.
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
        // The 180-degree turn flips the bar, so it drains from the opposite side as its value
        // drops.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //Duration of the countdown
        long millis = duration * 1000;

        //Pausa ejercicio
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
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
                // Both flags make the running timer cancel at its next tick. Without them it could
                // still reach onFinish and load M14 after the user has gone back to M13.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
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
                loadFragment(new M14());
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
                // Resumes from the last tick's time, not the full rest. If paused with 12400 ms
                // left, the new timer runs 12400 ms, but progress is still measured against the
                // full duration.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; //how much time do we give to decrement. In this case is 100 milliseconds
                new CountDownTimer(millisInFuture, countDownInterval){

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            //terminar el pausa
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Gives the percent of the full rest still left, because millis /
                            // (duration * 10) equals millis * 100 / (duration * 1000). With 20 s
                            // and 15000 ms left, 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        //tiempo
        new CountDownTimer(millis, 100){
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    //terminar el pausa
                    cancel();
                } else {
                    // Integer division rounds down to whole seconds, so 14999 ms shows as 14.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                // The whistle and the spoken name each depend on their own preference, and both
                // default to true. Continue's timer does neither when it ends.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown at its next tick, and timeRemaining keeps the
        // position for continue.
        isPaused = true;
    }


    /**
     * Replaces whatever is in the host activity's content_main with the given fragment. The
     * fragment must be attached, since getActivity() supplies the manager. No addToBackStack call
     * is made.
     */
    public void loadFragment(Fragment fragment){
        //replace fragment
        FragmentManager f = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = f.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
