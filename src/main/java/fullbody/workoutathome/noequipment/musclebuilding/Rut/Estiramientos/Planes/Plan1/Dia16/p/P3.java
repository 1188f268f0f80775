/*
 * Shows the rest countdown placed before the third exercise of the Dia16 routine, with that
 * exercise's title, animated GIF and a highlighted marker. onCreateView pulls the exercise fields
 * and rest length from static members of Dia16, sets up the buttons, and starts a countdown that
 * updates the seconds label and progress bar and records what is left in timeRemaining. Pause,
 * info, back and skip only raise isPaused or isCanceled, and the running timer cancels itself on
 * the next tick that sees them; continue resumes by starting a new timer from timeRemaining. A
 * finished countdown or a skip loads M3, while the back button returns to M2.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w.M3;

/**
 * A simple {@link Fragment} subclass.
 */
public class P3 extends Fragment {

    /**
     * Rest length in seconds from Dia16.timePause; each tick also divides by it to compute
     * progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Flags read by every timer tick: isPaused holds the countdown until continue, isCanceled
     * marks that the user moved to another screen; either one makes the current timer cancel
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the most recent tick, the starting point for a resumed
     * countdown; 0 before any tick.
     */
    private long timeRemaining = 0;


    /**
     * Name of exercise two, spoken when the back button returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P3() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise two precedes this rest; the title, description, GIF and video shown all belong
        // to exercise three.
        ejercicio0Name = Dia16.ejercicio02;
        ejercicioName = Dia16.ejercicio03;
        ejercicioDesc = Dia16.desc03;
        ejercicioGif = Dia16.gif03;
        ejercicioVideo = Dia16.video03;


        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the third slot of the exercise indicator row in red and sets its height in
        // pixels.
        ImageView e3 = rootView.findViewById(R.id.ejer3);
        e3.setImageResource(R.drawable.ic_ejercicios);
        e3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        e3.getLayoutParams().height = 100;


        // Final copies so the anonymous listener can capture them as extras for DetailActCls.
        final String desc = ejercicioDesc;
        final String title = ejercicioName;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Going to the detail screen pauses the countdown; continue resumes it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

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
        progressBar.setRotation(180);


        textView = (TextView) rootView.findViewById(R.id.timer);

        ImageView help = (ImageView) rootView.findViewById(R.id.pausa);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // A rest of 30 gives 30000 ms; the product is computed in int before widening to long.
        long timerduration = duration * 1000;
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Speaks the pause prompt unless the "voz" preference is false.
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

                // Both flags are raised so the timer still ticking for this screen cancels itself
                // rather than finishing later and replacing M2 with M3.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String texto =  ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M2());
            }
        });

        ImageView mases = (ImageView) rootView.findViewById(R.id.right);
        mases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The same flag change keeps the old timer from loading a second M3 after this
                // one.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String texto =  ejercicioName;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M3());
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

                // Clearing the flags lets the new timer's ticks run; the previous timer stopped
                // itself on its first tick after the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining, so a rest of 30 paused at 18700 ms resumes showing 18
                // seconds. Its finish loads M3 directly, with no whistle or spoken name, unlike
                // the first countdown.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            long seconds = millisUntilFinished / 1000;
                            long millis = millisUntilFinished;
                            textView.setText(String.valueOf(seconds));
                            // Dividing by duration*10 gives the remaining share in hundredths:
                            // with duration 30, 9000 ms left gives 9000 / 300 = 30.
                            int progress = (int) (millis / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M3());
                    }

                };
                timer.start();
            }
        });



        // The initial countdown begins when the view is created, without waiting for any input.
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
                    // A stopped timer is never restarted; continue always builds a new one.
                    cancel();
                }
            }

            public void onFinish() {
                // Whistle unless "pito" is false, then the upcoming exercise's name unless "voz"
                // is false, before moving on.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String texto =  ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Clears any value the last tick left on the bar.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }

        }.start();



        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown paused in onPause waits for continue.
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
        // Makes the running timer cancel on its next tick, so the rest does not expire while the
        // screen is hidden.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container; getActivity() requires
     * this fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
