/*
 * Shows the exercise held in the ejercicio06 group of M2_2Activity static fields, counts down
 * timeSerie seconds, then swaps itself for a P7 fragment. A shared pair of flags, isPaused and
 * isCanceled, lets the buttons, the detail link and onPause stop whichever timer is running: each
 * timer checks them on every tick and cancels itself. Continuar starts a new timer from
 * timeRemaining, the last remainder a tick stored. Left loads P6 and right loads P7 immediately.
 * Natural completion additionally plays the whistle when "pito" is on and speaks the next name
 * when "voz" is on, both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P7;

public class M6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per set, taken from the M2_2Activity.timeSerie string in onCreateView. The initial
     * countdown is duration*1000 ms, and each tick divides by duration*10.
     */
    private int duration;
    String desc, video;

    private GifImageView gifImageView;
    String ejercicio, ejercicioNext, gif;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that pass the flag check, so it is the remainder at the moment of the
     * last pause or skip. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M2_2Activity.ejercicio06;
        desc = M2_2Activity.desc06;
        gif = M2_2Activity.gif06;
        video = M2_2Activity.video06;
        // The following exercise's name is used only in spoken announcements.
        ejercicioNext = M2_2Activity.ejercicio07;


        final TextView text = (TextView) view.findViewById(R.id.titulo);
        text.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif).into(gifImageView);

        // These finals are captured by the detail listener and passed to DetailActCls as the
        // extras titulo, desc, gif and video.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejercicioimagen =  view.findViewById(R.id.ejer6);
        ejercicioimagen.setImageResource(R.drawable.ic_tool_8);
        // Sets a 100-pixel height directly on the layout params. It takes effect at the first
        // layout of the returned view.
        ejercicioimagen.getLayoutParams().height = 100;

        // Actividad de detalle del ejercicio
        LinearLayout details = (LinearLayout)  view.findViewById(R.id.info);
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Leaving for the detail screen raises isPaused, so the countdown cancels at its
                // next tick and resumes only through continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Intervalo Tiempo
        duration = Integer.parseInt(M2_2Activity.timeSerie);


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart the countdown timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the stored remainder in a brand-new timer. For example, pausing
                // with 8,300 ms left gives a new 8,300 ms countdown.
                long millisToCountdown = timeRemaining;
                new CountDownTimer(millisToCountdown, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The tick interval requested is 100 ms, so a raised flag ends this timer
                        // within about one tick, not at the instant of the click.
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining milliseconds to a 100-to-0 scale. With duration
                            // 40 and 10,000 ms left, 10000 / 400 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true )) {
                String speak = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(speak);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pause the countdown timer
                if (sharedPref.getBoolean("voz", true )) {
                String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });

        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the countdown timer
                isPaused = true;
                // Raising both flags before P6 takes over makes this fragment's timer cancel at
                // its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )) {
                String pause = getResources().getString(R.string.pausa);
                // The speech is the pausa string concatenated straight onto the current exercise
                // name.
                String speak = pause + ejercicio;
                ttsManager.initQueue(speak);
                }
                Fragment searchDialogFragment = new P6();
                loadFragment(searchDialogFragment);
            }
        });

        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the countdown timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )) {
                String pause = getResources().getString(R.string.pausa);
                String speak = pause + ejercicioNext;
                ttsManager.initQueue(speak);
                }
                Fragment searchDialogFragment = new P7();
                loadFragment(searchDialogFragment);
            }
        });

        progressBar =(ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation draws the bar mirrored while its value shrinks from 100.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Must exist before the view is returned, because every click handler can reach
        // ttsManager.initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long millisToCountdown = duration*1000;
       // textView and progressBar were looked up just above, because this timer's onTick uses them
       // from the first tick.
       new CountDownTimer(millisToCountdown, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                M6.this.onCountdownFinish();
            }
        }.start();

        // Return the inflated view
        return view;
    }

    @Override
    public void onStart() {
        // Resumes only the GIF; the countdown stays paused after onPause until continuar is
        // pressed.
        super.onStart();
        // Called when the Fragment is visible to the user
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Called when the Fragment is no longer visible
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Called when the Fragment is no longer in the foreground
        gifImageView.stopAnimation();
        // Any timer still running sees isPaused on its next tick and cancels whenever the fragment
        // leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar explicitly, because ticks only ever wrote values from before the end.
        progressBar.setProgress(0);
        // Play the whistle if the "pito" preference is on
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true )) {
            String pause = getResources().getString(R.string.pausa);
            String speak = pause + ejercicioNext;
            ttsManager.initQueue(speak);
        }

        Fragment searchDialogFragment = new P7();
        loadFragment(searchDialogFragment);
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Swaps the host activity's content_main container; commit() schedules the transaction,
        // and no back stack entry is added.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
