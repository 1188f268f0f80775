/*
 * Runs one timed stretch step: it shows the step's title and GIF from Dia02, counts down
 * Dia02.timeSerie seconds with a text counter and a progress bar, and when the count ends it plays
 * a whistle, speaks the next step's name and swaps itself for P9. The timers and the click
 * handlers share isPaused, isCanceled and timeRemaining. Handlers only set the flags, and a
 * running timer cancels itself when it sees one set at its next tick. Continue starts a new timer
 * from timeRemaining. The whistle and the voice depend on the pito and voz default preferences,
 * and both are on when those keys are unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p.P9;

/**
 * Fragment for step 8 of the Dia02 sequence. Left goes to P8, while right and the end of the
 * countdown both go to P9.
 */
public class M8 extends Fragment {
    /**
     * Filled in onCreateView from the Dia02 fields with index 08; ejercicioNext holds the index 09
     * name that is spoken when moving forward.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Whole seconds for one countdown, parsed from Dia02.timeSerie; it is also the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * Set by pause, info, left, right and onPause; each tick of a running timer reads it, so
     * setting it is how those paths stop the count.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right handlers before leaving; Continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran, so a pause loses at most the time since that
     * tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All content is read from Dia02 static fields when the view is created. Index 08 is this
        // step and 09 is the next one announced.
        ejercicio=Dia02.ejercicio08;
        desc=Dia02.desc08;
        gif=Dia02.gif08;
        video=Dia02.video08;
        ejercicioNext = Dia02.ejercicio09;

        TextView mTextViewTitle = view.findViewById(R.id.titulo);
        mTextViewTitle.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        final ImageView mImageBackground = view.findViewById(R.id.ejer8);
        int id = R.drawable.ic_tool_8;
        mImageBackground.setImageResource(id);
        ViewGroup.LayoutParams params = mImageBackground.getLayoutParams();
        // The height is in pixels and is changed on the params object in place before the view is
        // first laid out.
        params.height = 100;

        LinearLayout infoButton = (LinearLayout) view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening the detail screen stops the GIF and pauses the count, which resumes only
                // through Continue; DetailActCls gets the four values under these extra keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Inicializar sharedPref y la duración
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia02.timeSerie is a whole number of seconds. A non-numeric value throws
        // NumberFormatException here, before any timer is created.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView buttonContinuar = (ImageView) view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                // A cancelled timer is not restarted: both flags are cleared and a new timer runs
                // for timeRemaining milliseconds, for example 12400 after pausing with 12.4 s
                // left.
                isPaused = false;
                isCanceled = false;

                // Continuar el timer con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el timer si está en pausa o cancelado
                            return;
                        }

                        // Actualizar el contador y el progreso del progressBar
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // This is the share of the whole duration still left, on a 0 to 100 scale.
                        // With duration 30 the divisor is 300, so 30000 ms gives 100, 12000 ms
                        // gives 40 and anything under 300 ms gives 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));

                        progressBar.setProgress(progress);

                        // Actualizar la variable timeRemaining con el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Lógica de finalización del timer
                        onCountdownFinish();
                    }
                };
                timer.start();

                // ttsManager is assigned further down in onCreateView, but a click can only arrive
                // after the view is returned, so it is set by then.
                if (sharedPref.getBoolean("voz",true)) {
                    String mensaje1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje1);
                }
            }
        });

// En el botón "Pause":
        ImageView buttonPause = (ImageView) view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the flag changes here; the timeRemaining stored by the last tick is what
                // Continue resumes from.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String mensaje3 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje3);
                }

                // El timer se cancela en su siguiente tick
                isPaused = true;
            }
        });

        ImageView imageViewLeft = (ImageView) view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced so this fragment's timer
                // stops at its next tick instead of running on after the swap.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String mensaje4 = getResources().getString(R.string.pausa);
                    // Going back announces the current step's name after the pausa string and then
                    // loads P8.
                    ttsManager.initQueue(mensaje4+ejercicio);
                }

                loadFragment(new P8());
            }
        });

        ImageView imageViewRight = (ImageView) view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String mensaje4 = getResources().getString(R.string.pausa);
                    // Going forward speaks the same message as the end of the countdown.
                    ttsManager.initQueue(mensaje4+ejercicioNext);
                }

                loadFragment(new P9());
            }
        });

        // progressBar and textView are looked up before the first timer starts because its onTick
        // writes to both.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar while its value falls from 100 toward 0.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Created before the first timer starts and reused for every spoken prompt in this
        // fragment.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timeSerie of 30 gives 30000 ms, and this first timer ticks every 100 ms.
        int durationInMillis = duration * 1000; // Convertir duración a milisegundos
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el timer si está en pausa o cancelado
                    return;
                }

                // Whole seconds, truncated: 12999 ms shows 12, and the last second shows 0.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));

                progressBar.setProgress(progress);

                // Actualizar la variable timeRemaining con el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The count starts as soon as the view is built, before onStart runs.
        timer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a count stopped by onPause stays stopped until Continue is
        // pressed.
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
        // Leaving the foreground pauses the count through the same flag as the pause button.
        isPaused = true;
    }
    /**
     * Called from either timer's onFinish; it resets the bar, plays the whistle and speaks the
     * next step when those preferences allow, then loads P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String mensaje1 = getResources().getString(R.string.pausa);
            ttsManager.initQueue(mensaje1+ejercicioNext);
        }

        loadFragment(new P9());
    }
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in content_main without adding a back stack entry; getActivity()
        // must be non-null, so the fragment has to be attached.
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
