/*
 * Runs the ninth timed exercise screen, using Dia13's ninth-exercise fields and announcing the
 * tenth exercise by name. A countdown of Dia13.timeSerie seconds updates a seconds label and a
 * progress bar every 100 ms, then hands off to a P10. The isPaused and isCanceled flags and
 * timeRemaining link the timers to the buttons. Each tick checks the flags, so pause, info,
 * onPause and navigation stop a countdown by setting them. Continue clears them and starts a new
 * countdown from the stored milliseconds. Left goes to P9 and right goes to P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P9;

public class M9 extends Fragment {
    /**
     * Raised by pause, info, both arrows and onPause; any running countdown cancels itself on its
     * next tick while this or isCanceled is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrow buttons before they leave this screen; continue resets it to
     * false.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick, which is the starting point for the
     * continue button; it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Seconds per exercise; it sets the first countdown's length and scales the progress value.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copies the ninth exercise's fields and the tenth exercise's name from Dia13's static
        // state, which must already be set when this view is built.
        ejercicio = Dia13.ejercicio09;
        desc = Dia13.desc09;
        gif = Dia13.gif09;
        video = Dia13.video09;
        ejercicioNext = Dia13.ejercicio10;


        //Carga titulo ejercicio
        TextView tvTitle = v.findViewById(R.id.titulo);
        tvTitle.setText(ejercicio);

        //Carga gif
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener below and sent as the detail activity's extras.
        String title = ejercicio;
        String description = desc;
        String uriGif = gif;
        String uriVideo = video;

        //Carga icono del ejercicio
        ImageView ejercicioIMG = v.findViewById(R.id.ejer9);
        ejercicioIMG.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejercicioIMG.getLayoutParams();
        // Mutates the params object that is already attached, height in pixels, before any layout
        // pass, so the new height takes effect without a setLayoutParams call.
        layoutParams.height=100;

        //Pausa y abre los detalles del ejercicio
        LinearLayout info = v.findViewById(R.id.info);
        // Pauses both the GIF and the countdown before opening the details; on return the timer
        // remains stopped until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", uriGif);
                intent.putExtra("video", uriVideo);
                startActivity(intent);
            }
        });

        //Variables
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number in decimal form.
        duration = Integer.parseInt(Dia13.timeSerie);

        //Continue sesion
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Start the countdown timer
                isPaused = false;
                isCanceled = false;
                // The earlier countdown has already cancelled itself, so a new one starts from the
                // saved value; for example, 8 300 ms left restarts an 8.3 s count.
                long timeToCount = timeRemaining;

                new CountDownTimer(timeToCount, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division scales the remaining time to 0-100: with duration
                            // 20, 20 000 ms gives 20000 / 200 = 100, and 5 000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Store the time remaining
                            timeRemaining = millisUntilFinished;
                        }

                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();
                //Sonido
                boolean sonido= sharedPref.getBoolean("voz", true);
                if (sonido){
                    String mText = getResources().getString(R.string.sn_weiter);
                    // Spoken only if the "voz" preference is true, which is also the default when
                    // it is unset.
                    ttsManager.initQueue(mText);}

            }
        });

        //Pause Session
        ImageView pause = v.findViewById(R.id.pausa);
        // Only the flag stops the countdown, on its next tick, so timeRemaining holds the last
        // value shown.
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean sonido= sharedPref.getBoolean("voz", true);
                if (sonido){
                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);}
                // Pause the countdown timer
                isPaused = true;           }
        });

        //Boton izquierdo - EJE PREVIO
        ImageView leftButton = v.findViewById(R.id.left);
        // Stops the countdown through both flags, announces the pause text followed by this
        // exercise's name, and replaces the screen with a P9.
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean sonido= sharedPref.getBoolean("voz", true);
                if (sonido){
                    String mText = getResources().getString(R.string.pausa);
                    mText = mText + ejercicio;
                    ttsManager.initQueue(mText);}
                P9 pauseFragment9 = new P9();
                loadFragment(pauseFragment9);
            }
        });

        //Boton derecho - SIGUIENTE EJERCICIO
        ImageView rightButton = v.findViewById(R.id.right);
        // Announces the following exercise instead and replaces the screen with a P10, matching
        // what happens when the countdown ends.
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean sonido= sharedPref.getBoolean("voz", true);
                if (sonido){
                    String mText = getResources().getString(R.string.pausa);
                    mText = mText + ejercicioNext;
                    ttsManager.initQueue(mText);}

                P10 pauseFragment10 = new P10();
                loadFragment(pauseFragment10);
            }
        });

        // Inicializar progreso de timer
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The progress value counts down from 100, and the 180-degree rotation reverses the
        // direction in which the bar drains.
        progressBar.setRotation(180);
        // Inicializar timer
        textView = (TextView) v.findViewById(R.id.timer);
        // ttsManager is assigned only here, after the click listeners exist; this works because
        // the listeners read it only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 20 becomes 20 000; the label shows millis / 1000
        // rounded down on every 100 ms tick.
        long initialCount = duration * 1000;

        // Iniciar timer
        new CountDownTimer(initialCount, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else{
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Store the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            // Called when the count runs out without a pause or cancel; it delegates to the shared
            // end step.
            public void onFinish() {
                onCountdownFinish();
            }

        }.start();
        return v;
    }

    /**
     * Restarts the GIF animation only; the countdown is resumed solely by the continue button.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here stops any running countdown on its next tick when the fragment goes
     * into the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation and timer when the fragment is paused
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * End step shared by both countdowns: it zeroes the bar, plays the whistle when "pito" is on,
     * speaks the pause text and the next name when "voz" is on, then loads a P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        //Sonido
        boolean sonido= sharedPref.getBoolean("pito", true);
        if (sonido){SoundPool.playWhistle(getContext());}
        boolean voz= sharedPref.getBoolean("voz", true);
        if (voz){
            String mText = getResources().getString(R.string.pausa);
            mText = mText + ejercicioNext;
            ttsManager.initQueue(mText); }

        P10 pauseFragment10 = new P10();
        loadFragment(pauseFragment10);
    }

    /**
     * Replaces the content of R.id.content_main without adding to the back stack; the fragment
     * must be attached for getActivity() to return non-null, and commit() runs asynchronously.
     */
    public void loadFragment(Fragment fragment){
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
