/*
 * Runs one timed step of a stretching routine. It shows the third exercise of Dia16 and counts
 * down Dia16.timeSerie seconds on a text view and a progress bar. The flags isPaused and
 * isCanceled and the field timeRemaining are shared by the running timer, the buttons and the
 * lifecycle callbacks. Setting either flag makes the timer cancel itself on its next tick, and
 * continue starts a new timer from timeRemaining. The end of the count or the right button moves
 * on to P4, the left button goes to P3, and each move can be announced by voice.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P4;

public class M3 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Assigned and initialised near the end of onCreateView, before the first timer starts, so the
     * listeners and onCountdownFinish find it set when they speak.
     */
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick. It is set by the info, pause and arrow buttons and by onPause, and
     * cleared only by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick. Continue restarts from here, so with 12300 ms
     * saved the new count resumes showing 12.
     */
    private long timeRemaining = 0;

    /**
     * Series length in seconds, parsed from Dia16.timeSerie with Integer.parseInt, which throws
     * NumberFormatException for text that is not a whole number.
     */
    private int duration;
    private GifImageView gifImageView;

    //Valor archivos
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed to the third exercise; the fourth one's name is kept for the voice message when
        // moving forward.
        ejercicio = Dia16.ejercicio03;
        desc = Dia16.desc03;
        gif = Dia16.gif03;
        video = Dia16.video03;
        ejercicioNext = Dia16.ejercicio04;

        // Obtén la referencia al TextView de la vista
        TextView textViewTitu = view.findViewById(R.id.titulo);
        // Establece el texto en el TextView
        textViewTitu.setText(ejercicio);

        // Obtén una referencia al GifImageView desde tu layout
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Al Detalle
        String finalTitu = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        // Marks this step's own slot, ejer3, with ic_tool_8 and sets its height to 100 pixels
        // through its layout params; the view is not laid out yet, so the height takes effect at
        // its first layout.
        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;  // Cambiar la altura a 100 píxeles
        LinearLayout llInfo = view.findViewById(R.id.info);
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail screen gets the title, description, GIF and video under the keys
                // titulo, desc, gif and video, using the copies captured when the view was built.
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", finalTitu);
                detailIntent.putExtra("desc", finalDesc);
                detailIntent.putExtra("gif", finalGif);
                detailIntent.putExtra("video", finalVideo);
                startActivity(detailIntent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(Dia16.timeSerie);

        // Get a reference to the continuar button
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags before starting the new timer, otherwise its first tick would
                // see them and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restart countdown timer from the time remaining
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Update UI with the remaining time
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Percentage of the series still left, since duration * 10 is the
                            // series length in ms divided by 100: with duration 40, 10000 ms left
                            // gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)){
                    String cont =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cont);
                }
            }
        });
        // Get a reference to the pause button
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String cont =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cont);
                }
                // The timer is not stopped here directly; its next tick sees the flag, cancels,
                // and leaves timeRemaining at the last value shown.
                isPaused = true;
            }
        });

        // Get a reference to the left button
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer on its next tick so it does not reach
                // onCountdownFinish and load P4 after this move.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String cont =  getResources().getString(R.string.pausa);
                    // The pausa string is joined to the current exercise name with no separator
                    // between them, and the move goes to P3.
                    ttsManager.initQueue(cont + ejercicio);
                }
                loadFragment(new P3());
            }
        });
        // Get Right Button
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the left button, but names the next exercise and goes forward to P4, the
                // screen the end of the count also leads to.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String cont =  getResources().getString(R.string.pausa);
                    ttsManager.initQueue(cont + ejercicioNext);
                }
                loadFragment(new P4());
            }
        });

        // Set up the progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so as progress falls from 100 toward 0 the
        // remaining part is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializa el objeto TTSManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Set up the countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Update UI with the remaining time
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Starts the first run, whose length duration * 1000 is the series in milliseconds (30
        // seconds gives 30000), ticking every 100 ms.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; a count paused by onPause stays paused until continue is
        // pressed.
        super.onStart();
        // Inicia la animación cuando el fragmento se vuelve visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the count the same way as the pause button, but without
        // speech.
        isPaused = true;
    }
    /**
     * Runs when the count ends without being cancelled: it empties the bar, whistles if pito is on
     * (default true), announces the next exercise if voz is on (default true), and moves to P4.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){

            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)){
            //Habla Voz
            String cont =  getResources().getString(R.string.pausa);
            ttsManager.initQueue(cont + ejercicioNext);
        }

        // Load the next fragment
        loadFragment(new P4());
    }
    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main of the host activity. getActivity() is null once
        // the fragment is detached, so this needs an attached fragment, and nothing here adds the
        // transaction to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
