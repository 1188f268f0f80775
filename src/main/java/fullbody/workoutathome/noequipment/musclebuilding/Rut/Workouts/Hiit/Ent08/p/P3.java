/*
 * Runs a timed rest screen shown before the exercise that Hiit08Act holds in its ejercicio03,
 * desc03, gif03 and video03 fields. onCreateView copies those values, shows the name and animated
 * GIF, and starts a countdown lasting Hiit08Act.timePause seconds; when the countdown finishes it
 * replaces content_main with M3. Every countdown and click listener shares the isPaused,
 * isCanceled and timeRemaining fields. A tick that sees either flag set cancels its own timer, and
 * the continue button starts a new timer from the stored remaining time. The left and right
 * buttons set both flags and swap in M2 or M3 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Hiit08Act.timePause; it also scales the progress value
     * each tick computes.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Listeners and onPause raise these flags, and timers only read them on their next tick, so a
     * stop takes effect within about one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a running tick; the continue button restarts the
     * countdown from this value, and it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String  ejercicioName, ejercicioDesc,
            ejercicioGif, ejercicioVideo,
            ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);
        
        // Name of the previous exercise, spoken when the user goes back to M2.
        ejercicio0Name = Hiit08Act.ejercicio02;
        ejercicioName = Hiit08Act.ejercicio03;
        ejercicioDesc = Hiit08Act.desc03;
        ejercicioGif = Hiit08Act.gif03;
        ejercicioVideo = Hiit08Act.video03;

        TextView ejercicioNamesTextView = view.findViewById(R.id.titulo);
        ejercicioNamesTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source from Hiit08Act into the view; onStart and onStop start and
        // stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints this screen's marker icon (ejer3) and sets its layout height to 100 pixels.
        ImageView image = view.findViewById(R.id.ejer3);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = 100;
        // Local copies captured by the info click listener and sent as Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout clikInfo = view.findViewById(R.id.info);
        clikInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Ir al nuevo Activity
                gifImageView.stopAnimation();
                // Setting isPaused makes the running countdown cancel itself on its next tick, so
                // the timer does not advance while DetailActCls is open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausaTextView = view.findViewById(R.id.textPausa);
        pausaTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause does not hold digits.
        duration = Integer.parseInt(Hiit08Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 10, the timer runs for 10000 ms.
        long milisegundos = duration * 1000;

        ImageView volver = view.findViewById(R.id.pausa);
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean defaults to true, so voice prompts play unless "voz" has been saved
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // anterior
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running countdown cancels itself on its next tick
                // instead of reaching onFinish and loading a second fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        // siguiente
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        // Encuentra el botón de continuar en la vista inflada
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Agrega un OnClickListener al botón
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crea un nuevo CountDownTimer con el tiempo restante y inicia el temporizador
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 maps the full span onto 0 to 100. For
                            // example, with duration 10 the divisor is 100, so 10000 ms gives 100
                            // and 4500 ms gives 45; textView would show 4 because of integer
                            // division by 1000.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        }
                    }

                    // Only moves on to M3; unlike the first timer's onFinish, it plays no whistle
                    // or voice and does not reset the bar.
                    public void onFinish() {
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // Inicia el nuevo temporizador
        new CountDownTimer(milisegundos, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears the bar, since the last tick can leave a small nonzero value behind.
                progressBar.setProgress(0);
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible; the countdown is not restarted
        // here.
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
        // Leaving the foreground pauses the countdown too, so after returning the user has to
        // press continue to resume it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() must be
     * non-null, so this must be called while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
