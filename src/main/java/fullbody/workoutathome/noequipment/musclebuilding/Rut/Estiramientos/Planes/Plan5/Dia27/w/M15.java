package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens.MFinal;

/**
 * Last exercise page of the day: counts Dia27.timeSerie seconds and then shows MFinal. It has no
 * forward arrow and no next exercise.
 */
public class M15 extends Fragment {

    //countdown widget
    private ProgressBar progressBar;
    private TextView textView; //txtTimer
    private int duration;
    private GifImageView gifImageView;

    //countdown paused or canceled
    private boolean isPaused = false;

    //countdown cancel
    private boolean isCanceled = false;

    //El tiempo restante se utilizará para reanudar la cuenta atrás una vez que se ha pausado.
    private long timeRemaining = 0;

    //Variables del ejercicio
    String ejercicio, desc, gif, video;

    //snond and text
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    public M15() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia27.ejercicio15;
        desc = Dia27.desc15;
        gif = Dia27.gif15;
        video = Dia27.video15;


        TextView mTitle = view.findViewById(R.id.titulo);
        mTitle.setText(ejercicio);

        // Getting the Gif Image view from Fragment
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Variables para mandar al intent
        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        //El over_tool lo ponemos arriba por encima de gif
        ImageView overtool = (ImageView) view.findViewById(R.id.ejer15);

        //Meter imagen del over_tool
        overtool.setImageResource(R.drawable.ic_tool_8);

        // Cambiamos el tamaño del tool al ser generico
        overtool.getLayoutParams().height = 100;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); //stop the GIF image
                isPaused = true; // If Paused True

                // open the exercise detail screen
                Intent i = new Intent(getContext(), DetailActCls.class);
                // EXtras
                i.putExtra("titulo", titleText);
                i.putExtra("desc", descText);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must parse as an integer number of seconds, or view creation throws.
        duration = Integer.parseInt(Dia27.timeSerie);

        // BUTTONS  -->  CONTINUAR
        ImageView btnNext = (ImageView) view.findViewById(R.id.continuar);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // start the countdown from the last timeRemaining
                long timeRemainingMillis = timeRemaining;

                // create a new countdowntimer object using the remain time
                new CountDownTimer(timeRemainingMillis,
                        100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // if isPaused is true or isCanceled is true, cancel the timer
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // update the countdown
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // update the progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // store the remaining time of the countdown
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    //snond and text
                    String audio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(audio);
                }
            }
        });

        // BUTTONS  -->  PAUSA
        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // stop GIF image

                if (sharedPref.getBoolean("voz", true)) {
                    //snond and text
                    String audio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(audio);
                }
                // pause the countdown
                isPaused = true;
            }
        });
        //FLECHAS
        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancelling before the page swap keeps the running timer from reaching
                // onCountdownFinish and opening MFinal.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    //snond and text
                    String audio = getResources().getString(R.string.pausa);
                    String audioEjercicio = ejercicio;
                    ttsManager.initQueue(audio + audioEjercicio);
                }
                loadFragment(new P15());
            }
        });
        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        // Hidden because there is no exercise after this one. Any forward step goes only through
        // onCountdownFinish.
        btnRight.setVisibility(View.GONE);

        //PROGRESS BAR
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotation makes the falling progress value drain from the other side.
        progressBar.setRotation(180);

        //TEXT VIEW
        textView = (TextView) view.findViewById(R.id.timer);

        // call snond and text
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Set the duration of the countdown in milliseconds
        long durationInMillis = duration * 1000;

        // create a new CountDownTimer object
        new CountDownTimer(durationInMillis,
                100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // If the countdown is paused, cancel the timer
                if (isPaused || isCanceled) {
                    // Pause works only through these flags, polled every 100 ms, because no timer
                    // reference is kept.
                    cancel();
                } else {
                    // update the countdown
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // update the progress
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    // store the remaining time of the countdown
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    // iniciar la animación del gif en onStart() y pararla en onStop()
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

    //gifImageView and progressBar countdown stop when leaving the fragment
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The timer stops on its next tick, and timeRemaining is kept for a resume.
        isPaused = true;
    }

    /**
     * Unlike the other pages, this one writes the end text and stops the animation before leaving.
     * It speaks the end string instead of a next exercise name, then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            //snond and text
            String audio = getResources().getString(R.string.end);
            ttsManager.initQueue(audio);
        }
        loadFragment(new MFinal());
    }

    // Metodo para cargar un fragmento.
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }

}
