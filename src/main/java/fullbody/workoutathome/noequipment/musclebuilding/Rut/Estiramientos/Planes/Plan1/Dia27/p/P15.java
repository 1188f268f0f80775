/*
 * Shows a timed rest before exercise 15 of the Dia27 plan, then hands the screen to the M15
 * fragment. Its texts, GIF and video come from static fields of Dia27, and its length in seconds
 * comes from Dia27.timePause. The listeners and both timers share isPaused and isCanceled. A tick
 * that finds either flag set cancels its timer, and continue builds a new timer from
 * timeRemaining. The left arrow leads back to M14 and the right arrow on to M15, each after
 * raising both flags. The "voz" and "pito" preferences, both true by default, control the spoken
 * prompts and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M15;

public class P15 extends Fragment {

    /**
     * Initialised in onCreateView; every spoken prompt here is queued through it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised by pause, the info panel and onPause; only the continue button lowers it, and any
     * tick that sees it true cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons just before the fragment is swapped, so a timer still running
     * cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unflagged tick, used as the length of the timer started
     * by continue; it is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in seconds, from Dia27.timePause, also used for the progress divisor duration *
     * 10.
     */
    private int duration;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Titulo ejercicios Actividad
        ejercicio0Name = Dia27.ejercicio14;
        // This field and those below describe exercise 15, which follows the rest; ejercicio0Name
        // above holds exercise 14's name for the left arrow's announcement.
        ejercicioName = Dia27.ejercicio15;
        ejercicioDesc = Dia27.desc15;
        ejercicioGif = Dia27.gif15;
        ejercicioVideo = Dia27.video15;

        TextView tituloView = (TextView) rootView.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        //Imagen ejercicios Actividad
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide fetches the GIF from Dia27.gif15 into the view asynchronously.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tamaño logo-foto Actividad
        ImageView image = (ImageView) rootView.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This sets a fixed height of 100 raw pixels on the layout params before the first layout
        // pass.
        image.getLayoutParams().height = 100;

        // Final locals so the anonymous click listener can put them into the intent extras.
        final  String titulo = ejercicioName;
        final  String desc = ejercicioDesc;
        final  String gif = ejercicioGif;
        final  String video = ejercicioVideo;

        LinearLayout images = (LinearLayout) rootView.findViewById(R.id.info);
        images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown, and coming back does not resume it;
                // continue must be pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Get Prefer's
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Progress bar y contador
        duration = Integer.parseInt(Dia27.timePause);

        // The bar is drawn rotated 180 degrees; Dia27.timePause must parse as an integer above, or
        // Integer.parseInt throws NumberFormatException.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Progressbar
        final long timeInitilaInMiliSeconds = duration * 1000;

        // Pause stops the GIF and raises isPaused; the live timer cancels on its next tick, and
        // timeRemaining keeps its last saved value.
        ImageView stopPlay = (ImageView) rootView.findViewById(R.id.pausa);
        stopPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Pausa
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ausa);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up first, so the countdown cancels itself rather than keep ticking
                // behind M14.
                isPaused = true;
                isCanceled = true;
                //Disminuir 1
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise 14's name, matching the M14 fragment this button loads.
                    String back = ejercicio0Name;
                    ttsManager.initQueue(back);
                }
                loadFragment(new M14());
            }
        });


        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //Saltar ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest, announces exercise 15 and loads M15 straight away.
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }
                loadFragment(new M15());
            }
        });

        ImageView next = rootView.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Continuar ejercico
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                // Clearing both flags before the new timer starts lets its ticks update the view.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crear un CountDownTimer con el tiempo restante
                long duration = timeRemaining;
                // The local duration here holds timeRemaining in milliseconds and shadows the
                // field, so the progress line must read P15.this.duration.
                CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer. With a 20 s rest and 5000 ms left,
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (P15.this.duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the countdown if the fragment is paused
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown loads M15 directly, with no whistle or spoken name.
                        loadFragment(new M15());
                    }
                };
                // Iniciar el contador
                countDownTimer.start();
            }
        });

        // Código de inicio
        CountDownTimer countDownTimer = new CountDownTimer(timeInitilaInMiliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This gives 100 at the start and falls toward 0. For a 20 s rest, 20000 / 200
                    // = 100, and at 10000 ms left the bar shows 50 and the text 10.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancellation happens from inside a tick, so a pause or exit stops the timer
                    // only at its next 100 ms tick.
                    cancel(); // Cancel the countdown if the fragment is paused
                }
            }

            @Override
            public void onFinish() {
                //Pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String fRepeticion = ejercicioName;
                    ttsManager.initQueue(fRepeticion);
                }

                // Clears whatever value the last tick left on the bar before moving on.
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        };
        // The countdown begins as soon as the view is built, ticking every 100 ms; it is not
        // started again in onStart or onResume.
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown stays paused.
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
        // Leaving the screen also pauses the countdown; on return, continue resumes it from
        // timeRemaining.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity; each arrow and each
     * timer's finish leaves this screen through here.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
