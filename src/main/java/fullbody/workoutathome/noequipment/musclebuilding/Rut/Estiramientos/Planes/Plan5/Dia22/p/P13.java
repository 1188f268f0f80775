/*
 * Shows a timed rest screen before the exercise whose data sits in Dia22's fields numbered 13,
 * reading the name, description, animation and video from those static fields. A countdown of
 * Dia22.timePause seconds refreshes a number and a progress bar every 100 ms. When it ends, the
 * screen whistles, speaks the exercise name and swaps in M13. The click handlers and lifecycle
 * callbacks set the shared flags isPaused and isCanceled, and a running timer cancels itself on
 * its next tick when it sees either flag. timeRemaining holds the last ticked value so that the
 * continue button can start a fresh timer from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M13;

public class P13 extends Fragment {


    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Name of the preceding exercise, spoken only when the left button returns to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;

    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right handlers and by onPause; only the continue handler
     * resets it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right handlers before they navigate, so the old timer cancels on
     * its next tick rather than reaching onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick; if continue is pressed before any tick, the resumed
     * timer starts from 0.
     */
    private long timeRemaining = 0;

    public P13() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The fields numbered 12 supply only the spoken name of the previous exercise.
        ejercicio0Name = Dia22.ejercicio12;
        ejercicioName = Dia22.ejercicio13;
        ejercicioDesc = Dia22.desc13;
        ejercicioGif = Dia22.gif13;
        ejercicioVideo = Dia22.video13;

        //titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //ejer
        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Marks this screen's icon in red and sets its height to 100 pixels, since layout-param
        // heights are in pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        //info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout myLayout = view.findViewById(R.id.info);
        myLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Viewing the details pauses the countdown; onStart restarts the animation
                // afterwards, but the timer waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;


                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo", titu);
                detalle.putExtra("desc", des);
                detalle.putExtra("gif", gif);
                detalle.putExtra("video", video);
                startActivity(detalle);

            }
        });

        //texto pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //+duration
        duration = Integer.parseInt(Dia22.timePause);

        //barre
        progressBar = view.findViewById(R.id.progressBar);
        // With the 180-degree rotation, the bar empties from the opposite end as time runs down.
        progressBar.setRotation(180);

        //timer
        textView = view.findViewById(R.id.timer);


        // Inicializar y configurar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //++duration
        long millisInFuture = duration * 1000;



        //div puse
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag is set; the timer notices it within about 100 ms, cancels, and
                // keeps timeRemaining at its last tick.
                isPaused = true;

                boolean vozllanda = sharedPref.getBoolean("voz", true);
                if (vozllanda) {
                    String te1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(te1);
                }

            }


        });

        //div left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String te3 = ejercicio0Name;
                    ttsManager.initQueue(te3);
                }

                //go
                loadFragment(new M12());
            }
        });


        //div right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String te3 = ejercicioName;
                    ttsManager.initQueue(te3);
                }

                loadFragment(new M13());
            }
        });

        //div continue
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Clears both flags and launches a new timer from timeRemaining; the paused one
                // had already cancelled itself on a tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String te3 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(te3);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tru = timeRemaining;

                new CountDownTimer( tru, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) cancel();
                        else {

                            //text
                            textView.setText(String.valueOf(millisUntilFinished/1000));

                            //progresbar
                            int count = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(count);

                            //ajustes
                            timeRemaining = millisUntilFinished;


                        }

                    }

                    // A resumed countdown that finishes goes straight to M13, without the whistle
                    // or the spoken name that the first timer gives.
                    public void onFinish() {

                        //go
                        loadFragment(new M13());

                    }
                }.start();

            }
        });



        // Runs from the moment the view is created; seconds are shown truncated, so 1900 ms left
        // shows 1.
        new CountDownTimer(millisInFuture,  100) {
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled){
                    cancel();
                }

                else{

                    //text
                    textView.setText(String.valueOf(millisUntilFinished/1000));

                    //progresbar
                    int count = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(count);

                    //ajustes
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // The "pito" whistle and the "voz" voice both default to on when the preference
                // was never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    //start sound.
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    String te4 = ejercicioName;
                    ttsManager.initQueue(te4);
                }


                //progressBar
                progressBar.setProgress(0);

                //go
                loadFragment(new M13());
            }

        }.start();





        return view;
    }


    /**
     * Only the animation restarts here; the countdown stays stopped.
     */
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

    /**
     * isPaused makes the countdown cancel on its next tick when the fragment leaves the
     * foreground; nothing in the lifecycle clears it, so continue is needed to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Replaces the content of R.id.content_main in the host activity; commit() queues the swap
     * rather than running it at once, and getActivity() returns null once this fragment is
     * detached.
     */
    public void loadFragment(Fragment fragment) {


        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();


    }


}
