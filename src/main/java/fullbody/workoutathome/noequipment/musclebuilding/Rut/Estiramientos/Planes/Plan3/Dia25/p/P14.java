/*
 * Runs the rest countdown shown before exercise 15 of Dia25. It displays that exercise's title and
 * GIF while a timer counts down Dia25.timePause seconds. The initial timer and any timer made by
 * the continue button share isPaused, isCanceled and timeRemaining: button handlers only change
 * these fields, and a running timer cancels itself on its next tick if either flag is set. A
 * normal finish plays the whistle and voice prompts if enabled and then moves to M15. The arrows
 * jump back to M14 or forward to M15 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M14;

public class P14 extends Fragment {

    /**
     * Rest length in seconds from Dia25.timePause; it converts to the start time and scales the
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref ;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * When true, the running timer cancels itself at its next tick; pause, info, both arrows and
     * onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so the timer cannot keep running after a jump; continue
     * clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by an active tick; continue restarts from here.
     */
    private long timeRemaining = 0;
    /**
     * Holds Dia25.ejercicio13, spoken when the back arrow returns to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo ;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name= Dia25.ejercicio13;
        ejercicioName = Dia25.ejercicio14;
        ejercicioDesc = Dia25.desc14;
        ejercicioGif = Dia25.gif14;
        ejercicioVideo= Dia25.video14;

        TextView ejercicioTextView = (TextView) root.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        // Glide puts the Dia25.gif14 image into the view; the lifecycle methods and handlers start
        // and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImage = (ImageView) root.findViewById(R.id.ejer14);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the icon is 100 px tall on every screen density.
        ejercicioImage.getLayoutParams().height = 100;

        // Final copies that the info listener captures and sends as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v =ejercicioVideo;

        LinearLayout rl = (LinearLayout) root.findViewById(R.id.info);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the countdown. onStart restarts only the GIF, so after
                // returning the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent helpIntent = new Intent(getContext(), DetailActCls.class);
                helpIntent.putExtra("titulo", titu);
                helpIntent.putExtra("desc", des);
                helpIntent.putExtra("gif", g);
                helpIntent.putExtra("video", v);
                startActivity(helpIntent);
            }
        });

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia25.timePause must be a plain decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        duration =  Integer.parseInt(Dia25.timePause);
        progressBar=(ProgressBar)root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the other end as the rest runs out.
        progressBar.setRotation(180);
        textView=(TextView)root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds become milliseconds: a 30 second rest starts at 30000.
        long initialTime = duration * 1000;

        ImageView ima = (ImageView) root.findViewById(R.id.pausa);
        ima.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here. Within one 100 ms tick the timer cancels itself, and
                // timeRemaining keeps the last value shown.
                isPaused = true;
                // "voz" defaults to true, so voice prompts play unless turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView izq = (ImageView) root.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the running timer at its next tick instead of letting
                // it run after the jump.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView der = (ImageView) root.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead gives the same prompt, exercise 14's name, that a normal
                    // finish gives.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                // Continue clears both flags and builds a fresh timer from timeRemaining, because
                // the earlier timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long initialTime = timeRemaining;
                CountDownTimer cTimer = new CountDownTimer(initialTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds: 14999 ms left shows 14.
                            textView.setText("" + millisUntilFinished / 1000);
                            // With a 30 second rest the divisor is 300, so 15000 ms left gives 50
                            // and 30000 gives 100.
                            int p = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(p);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // A resumed countdown goes straight to M14, without the whistle or voice
                    // prompt that the first timer gives.
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };
                cTimer.start();
            }
        });


        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        CountDownTimer cTimer = new CountDownTimer(initialTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // remaining time as a percentage of the whole pause
                    int p = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(p);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // "pito" defaults to true; when on, a whistle marks the end of the rest.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick may leave a small value, so the bar is cleared before moving on.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        cTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown flags stay as they were.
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
        // Stops the countdown when the fragment leaves the foreground, for example while
        // DetailActCls is open.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main of the host activity; it calls getActivity(), so
     * this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
