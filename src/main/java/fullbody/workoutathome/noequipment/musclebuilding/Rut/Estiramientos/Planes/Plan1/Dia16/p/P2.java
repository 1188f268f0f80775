/*
 * Shows the rest countdown that comes before the second exercise of the Dia16 routine, with that
 * exercise's title, animated GIF and a highlighted marker. onCreateView reads the exercise data
 * and rest length from static fields of Dia16, wires the buttons, and starts a countdown that
 * writes the seconds left and a progress value into the view and saves them in timeRemaining.
 * Pausing only raises isPaused or isCanceled; the running timer sees the flag on its next tick and
 * cancels itself, and the continue button builds a fresh timer from timeRemaining. When a
 * countdown ends, or the user skips forward, loadFragment swaps in M2, while the left button goes
 * back to M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w.M2;

/**
 * A simple {@link Fragment} subclass.
 */
public class P2 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia16.timePause; it is also the divisor that turns
     * remaining milliseconds into progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Shared by every timer callback and click listener: isPaused holds the countdown until
     * continue, isCanceled marks that the user left this screen, and either one makes the next
     * tick cancel its timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still to go at the last tick that ran, used as the start value when continue
     * builds a new timer; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;


    /**
     * Name of the previous exercise, read out when the user steps back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P2() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is number one, and everything shown here belongs to exercise two,
        // which follows this rest.
        ejercicio0Name = Dia16.ejercicio01;
        ejercicioName = Dia16.ejercicio02;
        ejercicioDesc = Dia16.desc02;
        ejercicioGif = Dia16.gif02;
        ejercicioVideo = Dia16.video02;


        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the second slot of the exercise indicator row in red; the height is set in pixels.
        ImageView e2 = rootView.findViewById(R.id.ejer2);
        e2.setImageResource(R.drawable.ic_ejercicios);
        e2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        e2.getLayoutParams().height = 100;




        // Final copies so the click listener below can capture them for the detail screen.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the countdown; on return the user resumes it
                // with continue.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView contdown = (TextView) rootView.findViewById(R.id.textPausa);
        contdown.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned half a turn so the bar shrinks from the opposite end as the progress value falls.
        progressBar.setRotation(180);


        textView = (TextView) rootView.findViewById(R.id.timer);

        ImageView help = (ImageView) rootView.findViewById(R.id.pausa);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A rest of 20 gives 20000 ms; the multiplication is done in int and only then widened to
        // long.
        long timerduration = duration * 1000;
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts play unless the "voz" preference has been set to false.
                if(sharedPref.getBoolean("voz", true)){
                    String texto =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView menoss = (ImageView) rootView.findViewById(R.id.left);
        menoss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags makes the timer still running for this screen cancel at its
                // next tick, instead of later finishing and replacing M1 with M2.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String texto =  ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M1());
            }
        });

        ImageView mases = (ImageView) rootView.findViewById(R.id.right);
        mases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same flag change as the back button, so the old timer does not load a second M2
                // after this one.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String texto =  ejercicioName;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)){
                    String texto =  getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(texto);
                }

                // Clearing both flags lets the new timer's ticks run; a timer stopped by pause has
                // cancelled itself on its first tick after the flag was raised.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remaining time, so a rest of 20 paused at 12400 ms resumes
                // with 12 seconds shown. Unlike the first timer, its finish goes straight to M2
                // without the whistle or the spoken name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            long seconds = millisUntilFinished / 1000;
                            long millis = millisUntilFinished;
                            textView.setText(String.valueOf(seconds));
                            // Dividing by duration*10 gives the remaining share in hundredths:
                            // with duration 20, 15000 ms left gives 15000 / 200 = 75, falling
                            // toward 0 as time runs out.
                            int progress = (int) (millis / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }

                };
                timer.start();
            }
        });


        // The first countdown starts as soon as the view is built, so the rest runs without any
        // user action.
        new CountDownTimer(timerduration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    long seconds = millisUntilFinished / 1000;
                    long millis = millisUntilFinished;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millis / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling here is the only way a paused or abandoned timer stops; resuming
                    // needs continue to build a new one.
                    cancel();
                }

            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference is false, then the next
                // exercise's name is spoken before the switch.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String texto =  ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Empties the bar, since the last tick may have left a small value above 0.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }

        }.start();

        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause stays paused until continue is
        // pressed.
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
        // Raising isPaused makes the timer cancel on its next tick, so the rest does not run out
        // while the screen is hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the activity's content_main container with the given fragment;
     * getActivity() requires this fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
