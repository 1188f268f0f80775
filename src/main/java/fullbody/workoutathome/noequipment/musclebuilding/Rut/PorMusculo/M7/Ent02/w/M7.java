/*
 * Runs one timed exercise step of a routine. It shows the exercise name and GIF read from static
 * fields of M7_2Activity, counts down the series time with a text readout and a progress bar, and
 * then replaces itself with P8. Buttons and onPause never stop the CountDownTimer directly. They
 * raise isPaused or isCanceled, and the timer cancels itself on its next tick. Resuming starts a
 * new timer from timeRemaining, and spoken cues and a whistle depend on the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p.P8;

public class M7 extends Fragment {

    /**
     * Series length in seconds. The countdown runs duration*1000 ms, and duration*10 is the
     * divisor that maps remaining milliseconds to a progress value from 100 down to 0.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    //INTERVALO
    private boolean isPaused = false;
    /**
     * With isPaused, this makes a tick call cancel() instead of updating the screen. isPaused is
     * raised by pause, info and onPause, isCanceled only by the arrows, and continuar clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, 0 until the first tick. continuar starts its
     * new timer from here.
     */
    private long timeRemaining = 0;

    //VOZ
    private TTSManager ttsManager = null;

    //TEXTO
    String ejercicio, ejercicioNext,desc, gif, video;
    /**
     * Reads the static exercise fields as they stand at creation time, wires the buttons, and
     * starts the first countdown before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //TEXTO
        ejercicio = M7_2Activity.ejercicio07;
        desc = M7_2Activity.desc07;
        gif = M7_2Activity.gif07;
        video = M7_2Activity.video07;
        // The next exercise's name is only spoken, by the right arrow and when the countdown ends.
        ejercicioNext = M7_2Activity.ejercicio08;
        TextView titulo=view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //IMAGEN
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //INFORMACION
        String titu = ejercicio;
        // These locals are captured by the info listener, so it sends the values read at creation.
        String des = desc;
        String g = gif;
        String v = video;
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        // Marks the ejer7 view with ic_tool_8 and sets its height to 100 pixels, since layout
        // params are in pixels.
        ejer7.setImageResource(R.drawable.ic_tool_8);
        ejer7.getLayoutParams().height=100;
        LinearLayout microfono=view.findViewById(R.id.info);
        // Opening details raises isPaused first, and the countdown then stays stopped until
        // continuar is pressed.
        microfono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain decimal
        // integer.
        duration = Integer.parseInt(M7_2Activity.timeSerie); // initialize the duration variable from the routine's series time

        //INTERVALO
        ImageView continuar7 = view.findViewById(R.id.continuar);
        continuar7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts from timeRemaining but still divides by the full duration, so the bar
                // resumes where it stopped. With duration 20 and 5000 ms left, progress is 5000 /
                // 200 = 25.
                new CountDownTimer(timeRemaining, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A flag raised since the last tick cancels the timer here without
                        // touching timeRemaining, so the saved value is the last one shown.
                        if(!isPaused && !isCanceled){
                            // update the exercise duration
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // calculate the progress based on the remaining time
                            int progress = (int) ((millisUntilFinished) / (duration*10));
                            // update the progress bar
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //TEXTO
                if (sharedPref.getBoolean("voz", true)) {
                    // getBoolean returns true when "voz" was never saved, so speech is on by
                    // default.
                    String trainStation = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(trainStation);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause stops the GIF, speaks the pause cue and raises isPaused; the timer notices the
        // flag on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                //TEXTO
                if (sharedPref.getBoolean("voz", true)) {
                    String trainStation = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(trainStation);
                }

                isPaused = true;
            }
        });

        //NAVEGACION
        ImageView left = view.findViewById(R.id.left);
        // Going back raises both flags before replacing this fragment, so the running timer
        // cancels itself on its next tick.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // pause the countdown timer
                isCanceled = true; // prevent loadFragment from being called again in onFinish()

                //TEXTO
                if (sharedPref.getBoolean("voz", true)) {
                    String trainStation = getResources().getString(R.string.pausa);
                    // The cue is the pausa string directly followed by the current exercise name,
                    // with no separator.
                    trainStation=trainStation+ejercicio;
                    ttsManager.initQueue(trainStation);
                }

                // Back goes to P7, while both the right arrow and the natural end go to P8.
                loadFragment(new P7());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // pause the countdown timer
                isCanceled = true; // prevent loadFragment from being called again in onFinish()

                //TEXTO
                if (sharedPref.getBoolean("voz", true)) {
                    String trainStation = getResources().getString(R.string.pausa);
                    trainStation=trainStation+ejercicioNext;
                    ttsManager.initQueue(trainStation);
                }

                loadFragment(new P8());
            }
        });

        // initialize the progress bar and set the rotation to 180
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it empties from the opposite end as progress
        // falls.
        progressBar.setRotation(180f);

        // initialize the text view
        textView = view.findViewById(R.id.timer);

        //VOZ
        ttsManager = new TTSManager();
        // The listeners above use ttsManager although it is assigned only here. This works because
        // clicks can only arrive after onCreateView returns.
        ttsManager.init(getContext());

        // start the countdown timer
        new CountDownTimer(duration*1000, 100){
            // For duration 30 the first timer starts at 30000 ms. The text shows
            // millisUntilFinished/1000 truncated, so 12999 ms shows 12, and progress is
            // millisUntilFinished / 300.
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // update the exercise duration
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // calculate the progress based on the remaining time
                    int progress = (int) ((millisUntilFinished) / (duration*10));
                    // update the progress bar
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a timer stopped by onPause stays stopped until continuar.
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
        // The timer cancels itself on its next tick and keeps timeRemaining for a later continuar.
        gifImageView.stopAnimation();
        // pause the countdown timer
        isPaused = true;
    }

    /**
     * Zeroes the bar, since the last tick may leave a small value. It then plays the whistle if
     * "pito" is on (default true), speaks the pausa cue with the next name if "voz" is on, and
     * loads P8.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        //SONIDO
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //TEXTO
        if (sharedPref.getBoolean("voz", true)) {
            String trainStation = getResources().getString(R.string.pausa);
            trainStation=trainStation+ejercicioNext;
            ttsManager.initQueue(trainStation);
        }

        // move on to the next rest screen
        loadFragment(new P8());
    }

    /**
     * Replaces the content of the host activity's content_main container. getActivity() supplies
     * the manager, so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement on the main thread rather than running it at once.
        fragmentTransaction.commit(); // save the changes
    }
}
