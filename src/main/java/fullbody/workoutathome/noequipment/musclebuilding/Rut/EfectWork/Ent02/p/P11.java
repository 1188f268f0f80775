/*
 * Shows the rest countdown before the exercise stored in Ent02Act's slot 11. It reads that
 * exercise's name, description, GIF and video from static Ent02Act fields, plays the GIF through
 * Glide, and counts down Ent02Act.timePause seconds on a text view and a progress bar. The timers
 * and the buttons share three fields: isPaused and isCanceled are checked on every tick and make a
 * timer cancel itself, while timeRemaining keeps the last ticked value so the continue button can
 * start a new timer from there. When the count ends, the fragment may whistle and speak the
 * exercise name, then replaces itself in content_main with M11; the left and right buttons jump to
 * M10 or M11 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M11;

public class P11 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons and by onPause; a timer that sees it on a tick cancels
     * itself, so the screen stays but the count stops.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when navigating away; only the continue button clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; it stays 0 until the main timer has ticked once,
     * and it is where the continue button's new timer starts.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicio0Name;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Name of the exercise before this one; only the left button speaks it, as it goes back to
        // M10.
        ejercicio0Name = Ent02Act.ejercicio10;
        ejercicioName = Ent02Act.ejercicio11;

        ejercicioDesc = Ent02Act.desc11;
        ejercicioGif = Ent02Act.gif11;
        ejercicioVideo = Ent02Act.video11;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Only the ejer11 icon of the shared pause layout is tinted red and given a height of 100
        // here.
        ImageView ejercicio = v.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        int color2 = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejercicio.setColorFilter(color2, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        layoutParams.height = 100;  // Supongamos que la nueva altura es de 100 píxeles

        // Final copies let the anonymous info listener read these values when it is clicked.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout infoLayout = v.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before opening the detail screen keeps the count from running out behind
                // it; the user resumes with the continue button.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                //start the activity
                startActivity(i);
            }
        });

        TextView text = v.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds as text; Integer.parseInt throws NumberFormatException if it is
        // not a decimal integer, before any timer is started.
        String dt = Ent02Act.timePause;

        duration = Integer.parseInt(dt);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 makes the bar drain from the opposite end as its value falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // Created before any listener or timer that queues speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 30 second pause this is 30000 ms.
        long timeMillis = duration * 1000;

        ImageView pausabt = v.findViewById(R.id.pausa);
        pausabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at the value last shown.
                isPaused = true;

                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView sig2 = v.findViewById(R.id.left);
        sig2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Without isCanceled the running timer would go on to onFinish and replace the
                // fragment a second time after this navigation.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M10 ());
            }
        });

        ImageView pas2 = v.findViewById(R.id.right);
        pas2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M11 ());
            }
        });

        ImageView continuarbt = v.findViewById(R.id.continuar);
        continuarbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz",true)){
                    String weiter = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is started from the saved time instead of resuming the cancelled
                // one; its onFinish goes straight to M11 without the whistle or spoken name the
                // main timer gives.
                long newTime = timeRemaining;

                new CountDownTimer(newTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                    if (!isPaused && !isCanceled) {

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Time left divided by duration * 10 starts at 100: for duration 30, 30000
                        // / 300 = 100, and halfway 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante

                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    loadFragment(new M11 ());
                }
            }.start();
            }
        });

        // Temporizador principal del fragmento

        new CountDownTimer(timeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Integer division truncates, so 2999 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Both the whistle and the voice are on when the pito and voz preferences have
                // never been stored.
                if(sharedPref.getBoolean("pito",true)){

                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;

                    ttsManager.initQueue(text);
                }

                // Clears whatever value the last tick left before the switch to M11.
                progressBar.setProgress(0);
                loadFragment(new M11 ());
            }
        }.start();


        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; isPaused set in onPause stays true, so the countdown waits for
        // the continue button.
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
        // Makes any running timer cancel on its next tick once the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main for the given one; getActivity() is used to reach
     * the fragment manager, so this fragment must still be attached.
     */
    public void loadFragment(Fragment signalFragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, signalFragment);
        fragmentTransaction.commit();
    }
}
