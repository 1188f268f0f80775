package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M6;

/**
 * Timed rest screen before exercise 06 of Ent08Activity. It counts down the activity's pause time,
 * then loads M6. Buttons pause, resume, show details, load M5 or skip to M6.
 */
public class P6 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private boolean isPaused = false; // flag to track whether the timer is paused.
    private boolean isCanceled = false; // flag to track whether the timer is canceled.
    private long timeRemaining = 0; // variable to keep track of the remaining time.
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds exercise 05 and is spoken when going back. The other fields
        // describe exercise 06.
        ejercicio0Name = Ent08Activity.ejercicio05;
        ejercicioName = Ent08Activity.ejercicio06;
        ejercicioDesc = Ent08Activity.desc06;
        ejercicioGif = Ent08Activity.gif06;
        ejercicioVideo = Ent08Activity.video06;

        TextView tvEj = view.findViewById(R.id.titulo);
        tvEj.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImageView = view.findViewById(R.id.ejer6);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioImageView.getLayoutParams();
        // The value is raw pixels, not dp. The params object belongs to the view, so changing it
        // before the first layout takes effect.
        layoutParams.height = 100; // Establece el alto deseado en píxeles

        // The info listener captures these, so the details screen gets the values read at view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout setInfo = view.findViewById(R.id.info);
        setInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while details are shown. Only continuar
                // restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView ejercicio = view.findViewById(R.id.textPausa);
        ejercicio.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is whole seconds as text. A non-numeric value makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Ent08Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la barra de progreso 180 grados
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 20 gives 20000 ms.
        final long milliseconds = duration * 1000; // define the total countdown time in milliseconds.
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // comprobamos voz:
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts stay on unless "voz" was stored as false.
                if (sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running countdown call cancel() on its next tick instead of
                // updating the view.
                isPaused = true;
                isCanceled = true; // Indicate that the timer is canceled.
                if (sharedPref.getBoolean("voz", true)){
                    // Announces exercise 05's name.
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Create a new instance of M5 and navigate to it.
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Indicate that the timer is canceled.
                if (sharedPref.getBoolean("voz", true)){
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Create a new instance of M6 and navigate to it.
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                // continue the timer and start the GIF animation.
                gifImageView.startAnimation(); // Start the GIF animation.
                // Clear both flags before starting, or the new timer's first tick cancels it. This
                // also re-arms after left or right set isCanceled.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick's value, not the full pause. Before any tick,
                // timeRemaining is still 0.
                final long remainingTime = timeRemaining; // Use the stored remaining time instead of milliseconds.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing only sets flags. The countdown stops when this check sees them,
                        // up to 100 ms later.
                        if (isPaused || isCanceled) { // If the timer is paused or canceled, cancel the countdown.
                            cancel();
                        } else {
                            // Integer division truncates, so 19950 ms shows 19.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of the full pause. With duration 20 the
                            // divisor is 200, so 20000 ms gives 100 and 10000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time.
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown loads M6 without the whistle or voice prompt of the
                        // first countdown.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });


        // Create a new CountDownTimer instance with the specified duration and interval.
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // If the timer is paused or canceled, cancel the countdown.
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time.
                }
            }

            public void onFinish() {
                // timer completed
                if (sharedPref.getBoolean("pito", true)){
                    // Play the whistle when the timer finishes.
                    SoundPool.playWhistle(getContext());
                }

                // Reproduce voice action:
                if (sharedPref.getBoolean("voz", true)){
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Reset the progress bar to 0.
                progressBar.setProgress(0);
                // Navigate to the next screen...
                loadFragment(new M6());
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        gifImageView.stopAnimation(); // Stop the GIF animation when leaving the fragment.
        // Leaving the foreground halts the countdown. onStart restarts only the GIF, so the timer
        // waits for continuar.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main. Must run while the fragment is attached, since
     * getActivity() is null otherwise. commit() schedules the change rather than applying it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
