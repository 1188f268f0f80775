/*
 * Counts down the rest period before exercise 04 of this day, then replaces itself with M4 in the
 * activity's content_main container. onCreateView copies the exercise's name, description, gif,
 * video and the pause length from static fields of Dia06ActTime, shows them, and starts a timer
 * that ticks every 100 ms to update the seconds label and the progress bar. The flags isPaused and
 * isCanceled are the only link between the buttons and the running timers: a button sets them, and
 * each tick checks them and cancels its timer. timeRemaining is written on every live tick and
 * read by the play button, which starts a fresh timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {
    /**
     * Created and initialised in onCreateView; every spoken cue below goes through its initQueue.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Set by the pause, info, back and forward buttons and by onPause; while it is true, a running
     * timer cancels on its next tick, so a pause takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, which also leave this screen; play clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds, parsed from Dia06ActTime.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;


    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise 04.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // IMPORTAR EJERCICIOS
        ejercicio0Name = Dia06ActTime.ejercicio03;
        ejercicioName = Dia06ActTime.ejercicio04;
        ejercicioDesc = Dia06ActTime.desc04;
        ejercicioGif = Dia06ActTime.gif04;
        ejercicioVideo = Dia06ActTime.video04;

        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        //  IMAGENES
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif named by ejercicioGif into the view; playback is later started and
        // stopped through startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView gif1 = view.findViewById(R.id.ejer4);
        gif1.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with the dark red.
        gif1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int nuevaAltura = 100;
        ViewGroup.LayoutParams params = gif1.getLayoutParams();
        // The height is in pixels and is set on the existing params object while the view is still
        // unattached, so the first layout uses it.
        params.height = nuevaAltura;
        // These locals are captured by the info listener, so the detail screen gets the values
        // held when the view was created.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout imagesss = view.findViewById(R.id.info);
        imagesss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown before opening the detail screen; after returning, the user
                // must press play, because onStart restarts only the animation.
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

        //-----------------------------------TEXTVIEW-------------------------------------------------------------------------------------------------------------------------
        TextView pauseText = view.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);


        //------------------------PROGRESBAR---------------------------------------------------------------------------------------------------------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a plain integer string; for
        // example, "30" gives 30.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);  // llamo al textView del Progresbar

        ttsManager = new TTSManager();
        // init needs a Context, so this must run while the fragment is attached.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 30 gives 30000; the product is computed as an int
        // before it widens to long.
        long millisInFuture = duration * 1000;

        // Pausar
        ImageView back = view.findViewById(R.id.pausa);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only sets the flag; the running timer sees it on its next tick and cancels,
                // leaving timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        // Regresar al ejercicio anterior
        ImageView skip = view.findViewById(R.id.left);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replace so that the still-running timer cancels
                // itself instead of updating the views of a replaced fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, ejercicio03, because this arrow returns to
                    // M3.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });
        // Adelantar
        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 04's name, just as the normal end of the countdown does,
                    // since M4 follows either way.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        //PLAY
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Restarts the animation and clears both flags before starting the timer;
                // otherwise its first tick would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved remainder; e.g. pausing at 12400 ms resumes a 12.4 s
                // countdown.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            String timeLeftFormatted = String.valueOf(seconds);
                            textView.setText(timeLeftFormatted);
                            // Calcula el progreso actualizando el valor del progreso con cada tick del temporizador
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's finish, this one goes straight to M4 with no
                    // whistle, spoken name or progress reset.
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, covering the whole rest.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms left shows 2.
                    long seconds = millisUntilFinished / 1000;
                    String timeLeftFormatted = String.valueOf(seconds);
                    textView.setText(timeLeftFormatted);
                    // Calcula el progreso actualizando el valor del progreso con cada tick del temporizador
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Toca un sonido
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // habla ejercicion
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // vacía la barra de progreso
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; once onPause has set isPaused, the countdown stays stopped until
        // play is pressed.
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
        // Leaving the foreground pauses the countdown too, so its next tick cancels it instead of
        // running on to M4 while hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once detached, so this needs an attached fragment; replace removes
        // this fragment from content_main, and commit applies the change asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
