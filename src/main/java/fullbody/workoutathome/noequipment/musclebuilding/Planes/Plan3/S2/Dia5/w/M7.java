/*
 * The whole countdown state lives in four fields: the flags isPaused and isCanceled,
 * timeRemaining, and duration parsed from Dia05ActTime.timeSerie. Each countdown updates the
 * seconds text and the bar only while both flags are false, and cancels itself on the first tick
 * that sees either set. The info, pause and onPause paths set isPaused. The arrows set both flags
 * before leaving, and the continue button clears them and starts a new countdown from
 * timeRemaining. Preferences "voz" and "pito" are read at the moment of each event, so changes
 * apply at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.pause.Dia5PauseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed exercise screen for the seventh exercise of this day. It counts down the series time, then
 * moves on to Dia5PauseFragment8. The left arrow returns to P7.
 */
public class M7 extends Fragment {
    /**
     * Copied from the ejercicio07, desc07, gif07 and video07 fields of Dia05ActTime in
     * onCreateView, so those must be set before this fragment is created.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of the series in seconds; a value of 20 gives a 20,000 ms countdown and a bar divisor
     * of 200.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick; either flag being true stops the countdown that sees it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by a tick that ran unpaused; it is the starting point for the
     * continue button and is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia05ActTime.ejercicio07;
        desc = Dia05ActTime.desc07;
        gif = Dia05ActTime.gif07;
        video = Dia05ActTime.video07;
        // The next exercise's name is used only in the spoken announcement before Dia5PauseFragment8.
        ejercicioNext = Dia05ActTime.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded by Glide from the gif value; its animation follows onStart and onStop
        // and the pause, info and continue taps.
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String gifu = gif;
        String videoo = video;

        // The ejer7 icon gets the shared tool drawable and a raw 100 px height on its existing
        // layout params.
        ImageView tool = view.findViewById(R.id.ejer7);
        tool.setImageResource(R.drawable.ic_tool_8);

        int height = 100;
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        params.height = height;

        //Se pausa el timer y se envia los datos del ejercicio
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Tapping the info area pauses the GIF and the countdown, then opens DetailActCls with the
        // title, description, GIF and video extras. When the user comes back, the countdown waits
        // for the continue button.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop the GIF animation
                gifImageView.stopAnimation();
                isPaused = true;

                Intent inten = new Intent(getContext(), DetailActCls.class);
                inten.putExtra("titulo", titu);
                inten.putExtra("desc", des);
                inten.putExtra("gif", gifu);
                inten.putExtra("video", videoo);
                startActivity(inten);
            }
        });

        // Get the SharedPreferences instance
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the series time of the day
        String savedTime = Dia05ActTime.timeSerie;
        // Throws NumberFormatException if timeSerie is null or not an integer, which stops the
        // view from being created.
        duration = Integer.parseInt(savedTime);

        ImageView imgcontinuar = view.findViewById(R.id.continuar);
        // Resuming clears both flags and starts a new countdown from timeRemaining, so the series
        // continues where the last unpaused tick left it.
        imgcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Se inicia y habilita el timer
                // Start the GIF animation
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeToStart = timeRemaining; // Set the duration of the countdown

                // Create a new CountDownTimer instance

                new CountDownTimer(timeToStart, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar value is the percentage of time left, truncated: the start
                            // of the series gives 100 and the end approaches 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume notice is spoken only when "voz" is not stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        //Se pausa el timer y se detiene el gif
        ImageView imgpausa = view.findViewById(R.id.pausa);
        // Pausing raises isPaused only; the countdown cancels itself on its next tick, keeping
        // timeRemaining for the continue button.
        imgpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop the GIF animation
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        //Se cancela el timer y pasa a la pausa anterior
        ImageView imgleft = view.findViewById(R.id.left);
        // Going back stops the countdown through both flags, speaks pausa plus this exercise's
        // name, and opens P7.
        imgleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicio;
                    ttsManager.initQueue(texto + ejercicioText);
                }
                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        //Se cancela el timer y va al siguiente Fragmento
        ImageView imgright = view.findViewById(R.id.right);
        // Skipping opens the same Dia5PauseFragment8 as the end of the countdown, but without the
        // whistle or the bar reset.
        imgright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicioNext;
                    ttsManager.initQueue(texto + ejercicioText);
                }
                Fragment fragment = new Dia5PauseFragment8();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The values set on this bar fall from 100 to 0 as the series runs.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The speech helper is ready before any listener can fire, because clicks arrive only
        // after onCreateView has returned.
        ttsManager.init(getContext());

        long timeToStart = duration * 1000; // Set the duration of the countdown

        // The first countdown starts as soon as the view exists, running for duration * 1000 ms.
        new CountDownTimer(timeToStart, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        // Return the View for the fragment's UI
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; the countdown stays paused
        // until continue is tapped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Pausing the fragment also pauses the countdown, so time is not lost while the app is in
        // the background.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * This runs when a countdown reaches zero. It zeroes the bar, plays the whistle unless "pito"
     * is false, announces the next exercise and opens Dia5PauseFragment8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String ejercicioText = ejercicioNext;
            ttsManager.initQueue(texto + ejercicioText);
        }

        Fragment fragment = new Dia5PauseFragment8();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main in the host activity without a back stack entry;
        // getActivity() must be non-null, so the fragment has to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
