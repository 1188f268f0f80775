package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p.P2;

/**
 * Fragment for one timed exercise: shows its title and animation, counts down the series length
 * from Ent03Act.timeSerie, and on finish or on the right button replaces itself with P2 in
 * R.id.content_main.
 */
public class M1 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the current countdown, written on every tick; the play button restarts
     * from this value, so a pause resumes where it stopped.
     */
    private long timeRemaining = 0;
    String desc,ejercicio,ejercicioNext,gif,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Exercise data is read from static fields of Ent03Act when the view is created, so they
        // must be set before this fragment is shown.
        ejercicio = Ent03Act.ejercicio01;
        desc = Ent03Act.desc01;
        gif = Ent03Act.gif01;
        video = Ent03Act.video01;
        ejercicioNext = Ent03Act.ejercicio02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

//////////////////EJERCICIOS//////////////////
        ImageView ejer1 = rootView.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        layoutParams.height = 100; // Set the desired height in pixels
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the animation and set the isPaused flag when the info layout is clicked
                gifImageView.stopAnimation();
                isPaused = true;
                // Start a new activity and pass the title, description, gif and video as extras to it
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
/////////////FIN DE EJERCICIOS////////////////////////////////////////////
///////////INICIO CUENTA ATRAS /////////////////////
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Recuperamos el valor de la duración de la serie
        String serieDurationString = Ent03Act.timeSerie;
        // Series length in seconds; a value in timeSerie that is not a plain integer makes
        // parseInt throw and the view is never created.
        this.duration = Integer.parseInt(serieDurationString);

        // Agregar un OnClickListener a la imagen de iniciar
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
///////CUENTA ATRAS/////////////////
                // Starta el CountDownTimer correspondiente
                long timer = M1.this.timeRemaining;

                // A fresh timer is made on every play press; the old one only stops on its next
                // tick when it sees isPaused, so pause must always set that flag before play is
                // pressed again.
                new CountDownTimer(timer, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled before updating the UI
                        if (M1.this.isPaused || M1.this.isCanceled) {
                            cancel(); // Stop the countdown
                        } else {
                            M1.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress counts down from 100 to 0: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate the progress
                            progressBar.setProgress(progress); // Update the progress bar
                            // Update the time remaining
                            M1.this.timeRemaining = millisUntilFinished;

                        }
                    }
                    public void onFinish() {
                        // Reaching the end runs the same finish step as the first timer, so
                        // whistle, voice and the move to P2 happen whichever timer ends.
                        onCountdownFinish(); // Handle the end of the countdown
                    }

                }.start();
////////////!CUENTA ATRAS////////////////////
///////////PLAY SOUND/////////
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView, so it is already set by
                    // the time any button can be pressed.
                    ttsManager.initQueue(weiter);
                }
///////////!PLAY SOUND/////////
            }
        });
//////////// INICIO PAUSA ///////////////////////
        ImageView stop = rootView.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the animation and set the isPaused flag when the pause button is clicked
                gifImageView.stopAnimation();
///////////PLAY PAUSA/////////
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
///////////!PLAY PAUSA/////////
                // Set the isPaused flag
                isPaused = true;
            }
        });
//////////// FIN PAUSA ///////////////////////
//////////////INICIO LEFT ////////////////////
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the isPaused flag when the "left" button is clicked
                gifImageView.stopAnimation();
///////////PLAY PAUSA/////////
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
///////////!PLAY PAUSA/////////
                isPaused = true;

            }
        });

        //////////////INICIO RIGHT ////////////////////
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the isPaused flag when the "right" button is clicked
                isPaused = true;
                // isCanceled makes any running timer cancel itself on its next tick, so it does
                // not fire onCountdownFinish after the fragment has been replaced.
                isCanceled = true;
///////////PLAY SOUND/////////
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String proximoEjercicio = ejercicioNext;
                    String texto = pausa + proximoEjercicio;
                    ttsManager.initQueue(texto);
                }
///////////PLAY SOUND/////////
                M1.this.loadFragment(new P2());
            }
        });
/////////////FIN RIGHT ////////////////////

        //////////////////INCIO PROGRESSBAR ///////////
        // Get the progress bar and text view from the view
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar shrinks from the other side as progress falls toward
        // 0.
        progressBar.setRotation(180);
        this.progressBar = progressBar;

        TextView textView = rootView.findViewById(R.id.timer);
        this.textView = textView;

        // Created before the first timer starts, because that timer's finish step speaks through
        // ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starta el CountDownTimer inmediatamente
        long timer = this.duration * 1000;

        new CountDownTimer(timer, 100) {
            public void onTick(long millisUntilFinished) {
                //check si pulsa pause o alguno de los otros botones y para el contador
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate the progress
                    progressBar.setProgress(progress); // Update the progress bar
                    timeRemaining = millisUntilFinished; // Update the time remaining

                } else {
                    // Cancelling here keeps timeRemaining at the last tick that was shown, which
                    // is what play resumes from.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish(); // Handle the end of the countdown

            }
        }.start();
        //////////////////FIN PROGRESSBAR ///////////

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
        // Leaving the screen pauses the countdown as well as the animation; the user must press
        // play to resume.
        isPaused = true;
    }
///////CUENTA ATRAS//////////////////////
    private void onCountdownFinish() {

        //Resetear el progreso a 0
        progressBar.setProgress(0);
///////////PLAY SOUND/////////

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido de pito
            SoundPool.playWhistle(getContext());
        }

            if (sharedPref.getBoolean("voz", true)) {

                // Announces the next exercise by joining the pausa string directly with the next
                // title, with nothing added between them.
                String pausa = getResources().getString(R.string.pausa);
                String proximoEjercicio = this.ejercicioNext;
                String texto = pausa + proximoEjercicio;
                ttsManager.initQueue(texto);
            }


///////////!PLAY SOUND/////////
//////////////////LOAD FRAGMENT///////////////////////////
        loadFragment(new P2());
    }

    ///////////////LOAD FRAGMENTS/////////////////////
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must only run while it
        // is still attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
