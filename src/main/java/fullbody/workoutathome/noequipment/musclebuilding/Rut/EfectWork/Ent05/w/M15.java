/*
 * Runs the timed screen for exercise fifteen, using data read from static fields of Ent05Act: a
 * looping animation, a whole-second label and a progress bar that count down Ent05Act.timeSerie
 * seconds. No timer object is kept, so each timer checks the shared isPaused and isCanceled flags
 * on every tick, cancels itself when either is set, and records the time left in timeRemaining.
 * The pause, info and back buttons and onPause stop the countdown only by setting those flags. The
 * continue button clears them and starts a new timer from timeRemaining. When the countdown ends,
 * onCountdownFinish plays the whistle and end prompt and loads MFinal; the back button loads P15
 * instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P15;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Plain strings copied once from Ent05Act in onCreateView, so later changes to those static
     * fields are not picked up; ejercicio is also spoken by the back button.
     */
    String gif, desc, video, ejercicio;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by the pause, info and back buttons and by onPause; every running timer reads it on each
     * tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Only the back button sets this, always together with isPaused; the continue button clears
     * both.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the most recent tick, written only by a running timer and read by
     * the continue button to resume; stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent05Act.ejercicio15;
        desc = Ent05Act.desc15;
        gif = Ent05Act.gif15;
        video = Ent05Act.video15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // gifImageView follows the lifecycle of the fragment
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView fotoEjercicio = view.findViewById(R.id.ejer15);
        fotoEjercicio.setImageResource(R.drawable.ic_tool_8);

        // The height is in raw pixels, not dp, and is changed on the params object the view
        // already holds, so it applies when the view is first laid out.
        float newHeight = 100;
        ViewGroup.LayoutParams layoutParams = fotoEjercicio.getLayoutParams();
        layoutParams.height = (int) newHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused makes the countdown stop at its next tick while the detail
                // screen is open; coming back does not restart it until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie holds the series length in seconds as a string; Integer.parseInt throws
        // NumberFormatException if it is not a plain integer. duration also scales the progress
        // value in every tick.
        duration = Integer.parseInt(Ent05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer is started from timeRemaining because the previous one cancelled
                // itself; both flags are cleared first, otherwise the new timer would cancel on
                // its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el valor de la barra de progreso
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // The progress value is the percent of time left: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference gates every spoken prompt on this screen and is on when
                // unset.
                boolean sound = sharedPref.getBoolean("voz", true); // default to true if not set
                if (sound) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean sound = sharedPref.getBoolean("voz", true); // default to true if not set
                if (sound) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                // Only the flag is raised; the running timer stops itself at its next tick, within
                // about 100 ms.
                isPaused = true;
            }
        });

        ImageView pausa1 = view.findViewById(R.id.left);// return
        pausa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the old timer halts at its next tick instead of running on
                // to onCountdownFinish and loading MFinal over P15.
                isPaused = true;
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true); // default to true if not set
                if (sound) {
                    String voz = getResources().getString(R.string.pausa);
                    String ejercicioReal = ejercicio;
                    // The pause string is joined directly to the exercise name with no separator
                    // added.
                    ttsManager.initQueue(voz + ejercicioReal);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView pausa2 = view.findViewById(R.id.right);
        // The right button is hidden here, so the end of the countdown is the only path forward to
        // MFinal.
        pausa2.setVisibility(View.GONE); // ocultar el ImageView

        // progressBar and textView must be found before the timer below starts, since every tick
        // writes to them; the 180 degree rotation makes the bar drain from the opposite side.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The click listeners above read ttsManager only when clicked, so creating it after they
        // are registered is enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Count down the series duration (in seconds) with a tick every 100 ms
        long millisInFuture = duration * 1000;
        // The first timer covers the whole series: duration 30 gives 30000 ms, ticking every 100
        // ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 2900 ms left displays 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el valor de la barra de progreso
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on every start even if the countdown is still paused.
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
        // Marking the screen as paused here stops the countdown when it leaves the foreground;
        // onStart does not resume it, so continue must be pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {


        // The bar is zeroed because the last tick may have left a small nonzero value.
        progressBar.setProgress(0);
         textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // The "pito" preference controls the whistle separately from the "voz" spoken prompt; both
        // are on when unset.
        boolean sound = sharedPref.getBoolean("pito", true); // default to true if not set
        if (sound) {
            SoundPool.playWhistle(getContext());
        }
        boolean sound2 = sharedPref.getBoolean("voz", true); // default to true if not set
        if (sound2) {
            String voz = getResources().getString(R.string.end);
            ttsManager.initQueue(voz);
        }

        // Finishing always moves on to MFinal, while the back button returns to P15.
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever fragment is in R.id.content_main of the host activity; it uses
     * getActivity(), so it must run while this fragment is attached. No back stack entry is added,
     * so system back does not return here.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
