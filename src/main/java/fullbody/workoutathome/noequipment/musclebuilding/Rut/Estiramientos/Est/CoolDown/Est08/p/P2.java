/*
 * Shows a rest countdown before the exercise held in CoolEnt08's 02 fields: its name and GIF, with
 * a timer and progress bar, and then replaces itself in content_main with M2 when time runs out.
 * Two CountDownTimer instances and the click handlers share isPaused, isCanceled and
 * timeRemaining. Pausing sets a flag so the running timer cancels itself on its next tick.
 * timeRemaining keeps the last value that timer saw, and the continue button starts a fresh timer
 * from there. The left and right buttons set both flags and navigate at once, to M1 or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.screens.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M2;

public class P2 extends Fragment {

    /**
     * Rest length in whole seconds, taken from CoolEnt08.timePause; both timers divide by duration
     * * 10 for progress, so it must be positive.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    String ejercicio0Name,ejercicioName;
    private SharedPreferences sharedPref;

    /**
     * Both countdowns read these flags on every tick; once either is true, the running timer calls
     * cancel() instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; the continue button resumes from this value, so
     * it is 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioDesc,ejercicioGif,ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The screen titles the upcoming exercise from the 02 fields, while the 01 name is kept
        // only to be spoken when stepping back.
        ejercicio0Name = CoolEnt08.ejercicio01;
        ejercicioName = CoolEnt08.ejercicio02;
        ejercicioDesc = CoolEnt08.desc02;
        ejercicioGif = CoolEnt08.gif02;
        ejercicioVideo = CoolEnt08.video02;

        TextView textName = view.findViewById(R.id.titulo);
        textName.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks the ejer2 position indicator; the height is written before the first layout pass,
        // so it takes effect when the view is first measured.
        View view1 = view.findViewById(R.id.ejer2);
        ImageView imageView = (ImageView) view1;
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        view1.getLayoutParams().height = 100;

        // Final copies captured by the info listener, holding the values as they were when the
        // view was created.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g= ejercicioGif;
        final  String v= ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                P2.this.gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; onStart later restarts only the
                // GIF, so the timer stays stopped until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(CoolEnt08.timePause); // Set the duration in seconds

        progressBar =  view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and only then widened to long.
        long durationMillis = duration * 1000; // Convert the duration to milliseconds

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P2.this.gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference, true when unset, gates every spoken cue in this fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String welcomeString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(welcomeString);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running countdown
                // cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String welcomeString = ejercicio0Name;
                    ttsManager.initQueue(welcomeString);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward speaks the upcoming exercise name and goes straight to M2, the
                // same target the countdown reaches when it finishes.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String welcomeString = ejercicioName;
                    ttsManager.initQueue(welcomeString);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared before the new timer starts, so its first tick does not
                // cancel it; the timer counts down from timeRemaining with the same 100 ms tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String welcomeString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(welcomeString);
                }
                P2.this.gifImageView.startAnimation();
                isPaused =false;
                isCanceled=false;
                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300, so 30000 ms left gives 100,
                            // 15000 gives 50 and the last 299 ms give 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first countdown, finishing after a resume plays no whistle and
                    // speaks nothing before moving to M2.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();

            }
        });

        // Starts as soon as the view is created; the label shows whole seconds rounded down, so
        // 2950 ms left displays 2.
        new CountDownTimer(durationMillis, 100) {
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
                // The "pito" preference, true when unset, gates the whistle at the end of the
                // rest.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String welcomeString = ejercicioName;
                    ttsManager.initQueue(welcomeString);
                }
                // Empties the bar, because the last tick may have arrived with time still left.
                progressBar.setProgress(0);
                loadFragment(new M2());

            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again; it restarts the GIF but not the
        // countdown.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen also pauses the countdown, which only the continue button resumes.
        super.onPause();
        // Detener la animación del GIF cuando el fragmento se pausa
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity without adding to the back
     * stack; getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaccion = getActivity().getSupportFragmentManager().beginTransaction();
        transaccion.replace(R.id.content_main,fragment);
        transaccion.commit();
    }
}
