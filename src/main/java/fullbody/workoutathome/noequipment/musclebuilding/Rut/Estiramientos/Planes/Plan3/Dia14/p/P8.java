/*
 * Runs a timed rest before a stretch. onCreateView fills the pause layout from Dia14's static
 * fields for exercise 8, wires the info, pause, continue and arrow buttons, and starts a countdown
 * of Dia14.timePause seconds. The timers and listeners share isPaused, isCanceled and
 * timeRemaining. Each tick checks the two flags and cancels its own timer once either is set;
 * otherwise it records the time left so the continue button can start a new timer from that point.
 * Every exit goes through loadFragment, which swaps the screen inside the activity's content_main
 * container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.fragments.StretchTimerFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M8;

/**
 * Rest screen shown before the eighth exercise of Dia14. It counts down Dia14.timePause seconds,
 * then replaces itself with M8. The left and right arrows jump to StretchTimerFragment7 or M8 at
 * once.
 */
public class P8 extends Fragment {
    /**
     * Name of the previous exercise. It is spoken when the left arrow goes back to it, while
     * ejercicioName is spoken when moving forward.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Created and initialised in onCreateView. The buttons and the timer queue speech through it
     * only when the "voz" preference is on, and that preference defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, by the arrows and by onPause. A running countdown sees it
     * on its next tick and cancels itself. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still running after the screen has been replaced
     * cancels on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button uses it as the
     * length of the new timer, and it is still 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        ejercicio0Name = Dia14.ejercicio07;
        ejercicioName = Dia14.ejercicio08;
        ejercicioDesc = Dia14.desc08;
        ejercicioGif = Dia14.gif08;
        ejercicioVideo = Dia14.video08;

        TextView ejercicioName01Text = (TextView) view.findViewById(R.id.titulo);
        ejercicioName01Text.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Copied into locals so the info click listener captures the values read above.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // Marks exercise 8 in the progress row with the ejercicios icon tinted dark red. The
        // height of 100 is in pixels, as layout params heights are.
        ImageView seleccionActual = (ImageView) view.findViewById(R.id.ejer8);
        seleccionActual.setImageResource(R.drawable.ic_ejercicios);
        seleccionActual.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int valuePixel = 100;
        seleccionActual.getLayoutParams().height = valuePixel;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. Nothing restarts it on return,
                // so the user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);


            }
        });

        TextView textViewPausa = (TextView) view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException if Dia14.timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia14.timePause); // tiempo en segundos
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 30 second pause this is 30000.
        long endTime = duration * 1000; // milliseconds

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only stops the animation and sets the flag. The countdown halts at its next tick
                // and keeps its last timeRemaining for continue.
                gifImageView.stopAnimation();

                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);

                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the countdown cancels itself, rather than
                // later reaching onFinish and loading M8 over StretchTimerFragment7.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new StretchTimerFragment7());

            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });
        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                // Builds a new timer from timeRemaining, because the paused one has already
                // cancelled itself. This timer's onFinish loads M8 directly, without the whistle
                // or the spoken name.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long tickTime) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(tickTime / 1000));
                            // Works out the same percentage as the main countdown below.
                            int progress = (int) (tickTime / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = tickTime; // Update time remaining
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // count down functionnality
        new CountDownTimer(endTime, 100) {
            @Override
            public void onTick(long tickTime) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(tickTime / 1000));
                    // tickTime / (duration * 10) gives the percent still left. With duration 30
                    // and 15000 ms left, 15000 / 300 = 50, so the bar falls from 100 toward 0.
                    int progress = (int) (tickTime / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = tickTime; // Update time remaining
                } else {
                    // Calling cancel() from inside the tick stops this timer for good, so any
                    // resume has to build a new one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A natural finish plays the whistle and speaks the next exercise name, each only
                // if its preference ("pito" or "voz") is on, with both defaulting to on.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation follows visibility: it starts in onStart and stops in onStop and onPause.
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
        // Leaving the screen pauses the countdown. onStart restarts only the animation, so the
        // countdown waits for continue.
        isPaused = true;
    }

    /**
     * Replaces whatever content_main holds with the given fragment. The transaction is not added
     * to the back stack, so Back does not return to this rest screen. The fragment must be
     * attached, since getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
