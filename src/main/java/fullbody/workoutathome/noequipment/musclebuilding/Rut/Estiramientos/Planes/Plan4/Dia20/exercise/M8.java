/*
 * Runs one timed exercise step of the Dia20 routine. onCreateView reads the eighth exercise's
 * name, description, GIF and video from Dia20 static fields, shows them, and starts a countdown of
 * Dia20.timeSerie seconds. Handlers never stop the timer directly: they set isPaused or
 * isCanceled, and the running timer cancels itself on its next tick. timeRemaining keeps the last
 * ticked value so the continue button can start a new timer from that point. When a countdown
 * reaches zero, onCountdownFinish plays the whistle and speech allowed by the "pito" and "voz"
 * preferences, then replaces the screen with a new P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P9;

public class M8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, parsed from Dia20.timeSerie; it also scales the progress bar,
     * since millis / (duration * 10) gives the percent of time left.
     */
    private int duration;
    /**
     * Set by pause, info, onPause and both arrows; whichever timer is running reads it on its next
     * tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows, so a timer still ticking after navigation cancels
     * instead of going on to onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button passes it to a new timer
     * as the starting value.
     */
    private long timeRemaining = 0;
    String ejercicio, gif, desc, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only the 08 fields of Dia20 are read here, plus ejercicio09 as the name announced before
        // moving on.
        ejercicio = Dia20.ejercicio08;
        desc = Dia20.desc08;
        gif = Dia20.gif08;
        video = Dia20.video08;
        ejercicioNext = Dia20.ejercicio09;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

// Cargar el GIF usando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals are captured by the info listener and passed to the detail screen as
        // extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource( R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Edits the existing LayoutParams object in place; the 100 px height takes effect at the
        // next layout pass.
        params.height = 100; // Establece el alto en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view2){
                gifImageView.stopAnimation();
                // Pausing here keeps the series from running out while DetailActCls is in front;
                // the user resumes it with the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        // Read once and used by every handler; "voz" and "pito" both count as on when the key is
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration of the series in seconds
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the previous one cancelled itself; with 12400 ms
                // saved, the display resumes at 12 seconds.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick (long millisUntilFinished){
                        // Checking the flags inside the tick is the only way the handlers stop
                        // this timer, since none of them holds a reference to it.
                        if (isPaused || isCanceled) {
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the series left: with duration 30 and 15000 ms remaining,
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saved on every unpaused tick, so a pause loses at most one 100 ms
                            // interval.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish () {
                        onCountdownFinish();
                    }

                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String txtSonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtSonido);
                }
            }
        });

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String txtSonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtSonido);
                }
                // The flag is set after speaking, so the timer stops at its next tick rather than
                // at once.
                isPaused = true;
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                isPaused = true;
                // Both flags are set before the fragment is replaced, so this screen's timer
                // cancels at its next tick instead of running on to onCountdownFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtSonido1 = getResources().getString(R.string.pausa);
                    String siguiente = ejercicio;

                    // Spoken text is the pausa string followed directly by the current exercise
                    // name.
                    String txtSonido = txtSonido1+""+siguiente;
                    ttsManager.initQueue(txtSonido);
                }
                loadFragment(new P8());
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtSonido1 = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;

                    String txtSonido = txtSonido1+""+siguiente;
                    ttsManager.initQueue(txtSonido);
                }
                loadFragment(new P9());
            }
        });

        // Find the ProgressBar and TextView in the layout
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the other side as progress falls toward
        // zero.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before any click can arrive, so every speaking handler finds it initialized.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

// Start the countdown timer
        long millisInFuture = duration * 1000; // convert seconds to milliseconds

        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }

        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, such as on return from
        // DetailActCls.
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
        // Leaving the screen stops the countdown at its next tick; it stays stopped until the
        // continue button is pressed.
        isPaused = true;
    }

    /**
     * Called when a timer reaches zero. It empties the bar, plays the whistle and announces the
     * next exercise if their preferences allow, then loads P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext()); // Notify the user
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txtSonido1 = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;

            String txtSonido = txtSonido1+""+siguiente;
            ttsManager.initQueue(txtSonido);
        }
        loadFragment(new P9());
    }
    /**
     * Replaces whatever is in content_main with the given fragment and commits the transaction.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
