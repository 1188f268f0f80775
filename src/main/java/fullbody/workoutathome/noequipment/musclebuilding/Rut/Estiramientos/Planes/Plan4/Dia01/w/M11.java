/*
 * Presents stretch 11 of Dia01 as a countdown with a seconds label and a rotated progress bar, and
 * lets the user pause, resume, open details, or jump to P11 or P12. All timers share the isPaused
 * and isCanceled flags and the timeRemaining field. A tick that sees either flag cancels its own
 * timer, and any other tick stores the milliseconds left. Resume works by starting a fresh timer
 * from the stored value. When a timer ends uncancelled, onCountdownFinish whistles, announces
 * stretch 12 and shows P12.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p.P12;

public class M11 extends Fragment {
    /**
     * Loaded from Dia01 entries 11, and ejercicioNext from entry 12 for the spoken cues.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Stretch length in seconds from Dia01.timeSerie. It sizes the first timer and scales each
     * progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * A countdown is stopped only by setting one of these. The running timer sees it at its next
     * tick and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the most recent uncancelled tick, or 0 before any tick. The continue
     * control starts from here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    public View onCreateView(LayoutInflater parent, ViewGroup container, Bundle savedInstanceState) {
        View view = parent.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio  = Dia01.ejercicio11;
        desc       = Dia01.desc11;
        gif        = Dia01.gif11;
        video      = Dia01.video11;
        ejercicioNext  = Dia01.ejercicio12;

        TextView tittle = (TextView) view.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals are captured by the info listener and passed to the detail activity as
        // extras.
        String tituloP = ejercicio;
        String descP  = desc;
        String gifP   = gif;
        String videoP = video;

        ImageView ejer = (ImageView)view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Pixel height written into the existing layout params before the first layout, which then
        // uses 100.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Cerrar gif actual
                gifImageView.stopAnimation();
                // Halts the countdown at its next tick while the detail activity is open. Continue
                // picks it up again from timeRemaining.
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

        // A non-numeric timeSerie makes parseInt throw NumberFormatException. A zero duration
        // leaves each tick dividing by zero.
        duration  = Integer.parseInt(Dia01.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                // Clearing the flags first lets this new timer run instead of cancelling itself
                // immediately. It counts down from the stored milliseconds.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Dividing by duration*10, one hundredth of the total, yields the
                            // percentage left. For example, with duration 40, 30000 left gives
                            // 30000/400 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Queued unless the "voz" preference is stored as false.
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
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes the old timer cancel on its next tick, so it never
                // reaches onFinish and loads P12 over P11.
                isPaused=true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String announcement = getResources().getString(R.string.pausa);
                    // Going backward repeats the current stretch's name in the cue, while the
                    // right control names the next one.
                    ttsManager.initQueue(announcement+ejercicio);
                }
                loadFragment(new P11());
            }
        });

        //Right
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                // Cancels the running countdown the same way, so only this navigation takes
                // effect.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String announcement = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(announcement+ejercicioNext);
                }
                loadFragment(new P12());
            }
        });

        // The bar, the label and ttsManager are set before the first timer starts, because ticks
        // write to the bar and label. The rotation flips the direction of the bar's fill.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // rotate progressbar
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The starting length is duration*1000. Whole seconds appear through integer division, so
        // 39900 left reads 39.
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
        // Only the animation comes back. A countdown cancelled by onPause needs the continue
        // control.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown is stopped whenever the fragment leaves the foreground, and timeRemaining
        // holds where it stood.
        isPaused = true;
    }

    /**
     * Runs when a timer completes uncancelled. It clears the bar, whistles if "pito" is true or
     * unset, and queues the pause string with the next name if "voz" is. It then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String announcement = getResources().getString(R.string.pausa);
            ttsManager.initQueue(announcement+ejercicioNext);
        }

        loadFragment(new P12());
    }

    /**
     * Uses getActivity() without a check, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The given fragment replaces the one in R.id.content_main, and no back stack entry is
        // added.
        fragmentTransaction.commit(); // save the changes
    }
}
