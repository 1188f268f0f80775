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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P14;

/**
 * Fragment for exercise 13 of the day: shows its title and animation, runs a countdown of
 * Dia27.timeSerie seconds, then moves on to P14. Arrows jump to P13 or P14.
 */
public class M13 extends Fragment {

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
    String ejercicio, desc, gif, video, ejercicioNext;

    //snond and text
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    public M13() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia27.ejercicio13;
        desc = Dia27.desc13;
        gif = Dia27.gif13;
        video = Dia27.video13;
        ejercicioNext = Dia27.ejercicio14;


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
        ImageView overtool = (ImageView) view.findViewById(R.id.ejer13);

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

        // Dia27.timeSerie must hold a plain integer count of seconds; any other text makes
        // parseInt throw and the screen fails to build.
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
                // isCanceled is set before the page is replaced, so the running timer stops on its
                // next tick instead of later calling onCountdownFinish on a detached fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    //snond and text
                    String audio = getResources().getString(R.string.pausa);
                    String audioEjercicio = ejercicio;
                    ttsManager.initQueue(audio + audioEjercicio);
                }
                loadFragment(new P13());
            }
        });
        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    //snond and text
                    String audio = getResources().getString(R.string.pausa);
                    String audioEjercicioNext = ejercicioNext;
                    ttsManager.initQueue(audio + audioEjercicioNext);
                }
                loadFragment(new P14());
            }
        });

        //PROGRESS BAR
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so a shrinking progress value appears to drain from the
        // other side.
        progressBar.setRotation(180);

        //TEXT VIEW
        textView = (TextView) view.findViewById(R.id.timer);

        // call snond and text
        ttsManager = new TTSManager();
        // TTS is created after the listeners are attached. They only dereference ttsManager when
        // clicked, and that happens after this line has run.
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
                    // The timer cannot be stopped from outside because no reference to it is kept.
                    // It checks the flags on every 100 ms tick and cancels itself, so a pause
                    // takes effect within one tick.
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
        // Leaving the screen only sets the pause flag. The timer cancels itself on its next tick,
        // and Continuar restarts it from timeRemaining.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero. It whistles if "pito" is on and announces the next exercise
     * if "voz" is on; both default to on. It then replaces this page with P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            //snond and text
            String audio = getResources().getString(R.string.pausa);
            String audio2 = ejercicioNext;
            ttsManager.initQueue(audio + audio2);
        }
        loadFragment(new P14());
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
