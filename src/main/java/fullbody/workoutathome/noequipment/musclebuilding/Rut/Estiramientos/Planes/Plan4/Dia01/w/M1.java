/*
 * Shows one timed stretch built from static Dia01 fields. It counts the stretch down with a
 * progress bar and a seconds label, then moves to the P2 fragment when the count ends or the right
 * control is pressed. onCreateView wires every control and starts the first timer. Each running
 * timer polls the shared isPaused and isCanceled flags on every tick, cancels itself when either
 * is set, and otherwise stores the remaining time in timeRemaining. The continue control starts a
 * new timer from that stored value, which is how pause and resume work.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p.P2;

public class M1 extends Fragment {
    /**
     * These are copied from Dia01 in onCreateView. ejercicioNext is used only to build the spoken
     * cue before leaving this screen.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Stretch length in seconds, parsed from Dia01.timeSerie. It sets both the first timer's
     * length and the progress scale.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Timers never get stopped from outside. Setting either flag makes the running timer cancel
     * itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as seen by the last uncancelled tick. The continue control restarts from
     * this value, which stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    public View onCreateView(LayoutInflater parent, ViewGroup container, Bundle savedInstanceState) {
        View view = parent.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 01 fills this screen, and the name of exercise 02 is kept for the cue that
        // announces what follows.
        ejercicio  = Dia01.ejercicio01;
        desc       = Dia01.desc01;
        gif        = Dia01.gif01;
        video      = Dia01.video01;
        ejercicioNext  = Dia01.ejercicio02;
        TextView tittle = (TextView) view.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide puts the gif into the GifImageView. The startAnimation and stopAnimation calls
        // elsewhere control its playback.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these locals and sends them as the detail activity's extras.
        String tituloP = ejercicio;
        String descP  = desc;
        String gifP   = gif;
        String videoP = video;

        ImageView ejer = (ImageView)view.findViewById(R.id.ejer1);
        ejer.setImageResource(R.drawable.ic_tool_8);
            // Sets the height in pixels on the existing layout params before the view is laid out,
            // so the first layout already uses 100.
            ejer.getLayoutParams().height = 100;
            ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Cerrar gif actual
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail activity is in front. The continue control
                // resumes it.
                isPaused = true;
                //Abrir detalle del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloP);
                intent.putExtra("desc", descP);
                intent.putExtra("gif", gifP);
                intent.putExtra("video", videoP);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string. A value of 0 would
        // make the duration*10 divisor in the ticks zero.
        duration  = Integer.parseInt(Dia01.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                // Both flags are cleared first so the new timer does not cancel itself at once. It
                // then runs from the stored remaining milliseconds.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // duration*10 is one hundredth of the total in milliseconds, so
                            // progress is the percentage left. For example, with duration 30, a
                            // tick at 15000 gives 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The cue is queued when "voz" is true or has never been set.
                if(sharedPref.getBoolean("voz", true)) {
                    String announcement = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(announcement);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    String announcement = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(announcement);
                }
                isPaused=true;
            }
        });

        //Left
        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Here the left control acts as a pause: it stops the gif, queues the pause cue and sets
        // isPaused, and this screen stays.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    String announcement = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(announcement);
                }
                isPaused=true;
            }
        });

        //Right
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick, instead of
                // running on to onFinish and loading P2 again.
                isPaused=true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String announcement = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(announcement+ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        // The bar and textView are bound, and the rotation of 180 degrees is applied, before the
        // first timer starts, because its ticks write to them. ttsManager is likewise set before
        // any listener can fire.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // rotate progressbar
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Counts down from duration*1000. Each tick shows whole seconds by integer division, so
        // 29950 left shows 29.
        new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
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

    public void onStart() {
        super.onStart();
        // Only the gif resumes here. After onPause has set isPaused, the countdown waits for the
        // continue control.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground, for example by opening the detail activity, makes the running
        // timer cancel itself on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs when a timer finishes without being cancelled. It plays the whistle if "pito" is
        // true or unset, and queues the pause string plus the next name if "voz" is. It then swaps
        // in P2.
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String announcement = getResources().getString(R.string.pausa);
            ttsManager.initQueue(announcement+ejercicioNext);
        }

        loadFragment(new P2());
    }

    /**
     * Dereferences getActivity(), so the fragment must be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The transaction replaces whatever sits in R.id.content_main. No back stack entry is
        // added here.
        fragmentTransaction.commit(); // save the changes
    }
}
