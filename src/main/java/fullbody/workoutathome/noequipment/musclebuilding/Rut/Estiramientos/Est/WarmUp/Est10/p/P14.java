/*
 * Shows the rest countdown before exercise 14 of this warm-up. It reads that exercise's name,
 * description, gif and video from static fields of WaEnt10, and the rest length in seconds from
 * WaEnt10.timePause. onCreateView wires every button and starts the first countdown. The timer
 * callbacks and click listeners share the isPaused, isCanceled and timeRemaining fields, and each
 * tick cancels its own timer once either flag is set. The continue button starts a fresh timer
 * from timeRemaining; when a countdown runs out or the user skips, loadFragment swaps in M14, and
 * the left arrow goes back to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w.M14;

public class P14 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken by the left arrow; the other four
     * describe the exercise coming up.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in seconds; it also sets the divisor used for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;// Text to speech
    /**
     * Every tick of whichever timer is running reads isPaused and isCanceled; setting either stops
     * that timer at its next tick and leaves timeRemaining as it was.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from here, so it is still
     * 0 if continue is pressed before any such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt10.ejercicio13;
        ejercicioName = WaEnt10.ejercicio14;
        ejercicioDesc = WaEnt10.desc14;
        ejercicioGif = WaEnt10.gif14;
        ejercicioVideo = WaEnt10.video14;

        TextView button = rootView.findViewById(R.id.titulo);
        button.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer14 icon with a dark red tint and gives it a layout height of 100 pixels.
        ImageView iv = rootView.findViewById(R.id.ejer14);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous listener below can capture the values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown first so the rest does not run
                // out meanwhile; DetailActCls gets the extras titulo, desc, gif and video.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView text = rootView.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(WaEnt10.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms; the product is computed in int before
        // widening to long.
        final long milisegundos = duration * 1000;

        ImageView pausa;
        pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag; the running timer cancels at its next tick, and
                // timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String myPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(myPausa);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer; the previous exercise's name is announced if
                // the "voz" setting is on, then M13 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String myEjercicioAnt = ejercicio0Name;
                    ttsManager.initQueue(myEjercicioAnt);
                }
                loadFragment(new M13());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest: stops the timer the same way, announces the coming exercise and
                // loads M14 at once, with no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String myEjercicioSig = ejercicioName;
                    ttsManager.initQueue(myEjercicioSig);
                }
                loadFragment(new M14());
            }
        });

        // continuar
        ImageView continuar;
        continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming clears both flags and starts a new timer for what is left, announcing
                // the resume string when voice is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String myWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(myWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Same tick logic as the first timer, but when it finishes it only loads M14, with
                // no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shown seconds are truncated, so 14999 ms displays 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 100: with duration 20 the divisor is 200,
                            // so 20000 ms gives 100 and 10000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with no user action.
        new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // On a natural finish, whistle if "pito" is on, speak the coming exercise's name
                // if "voz" is on (both default true), empty the bar and move to M14.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String myEjercicio = ejercicioName;
                    ttsManager.initQueue(myEjercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());

            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif when the fragment becomes visible; isPaused is not cleared, so the
        // countdown waits for continue.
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
        // Any pause of the fragment, such as opening the detail screen, also stops the countdown.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment; it calls getActivity(), so the
     * fragment must still be attached when a timer or click reaches it.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
