/*
 * Shows a timed rest screen before one exercise of a day's routine. It reads that exercise's name,
 * description, GIF and video from static fields of Dia01ActTime, and the rest length in seconds
 * from its timePause string. A countdown updates a text label and a rotated progress bar. When it
 * ends, it whistles and speaks the upcoming exercise if the preferences allow, then swaps in an
 * M10. The buttons, lifecycle callbacks and timers share isPaused, isCanceled and timeRemaining:
 * setting a flag makes the running timer cancel itself on its next tick, and continue starts a new
 * timer from the saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {
    /**
     * Set by the pause, info, rewind and forward buttons and by onPause. Every timer checks it on
     * each tick and cancels itself, so flipping this flag is the only way the countdown is
     * stopped.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another screen. Continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick. Continue restarts from this value, so a pause loses
     * at most the time since the last tick.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed once. The progress formula divides by duration * 10, so
     * the bar reads as a percentage of it.
     */
    private int duration;
    /**
     * Name of the preceding exercise; it is spoken when rewind is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01ActTime.ejercicio09;
        ejercicioName = Dia01ActTime.ejercicio10;

        ejercicioDesc = Dia01ActTime.desc10;
        ejercicioGif = Dia01ActTime.gif10;
        ejercicioVideo = Dia01ActTime.video10;
        TextView mEjercicio = rootView.findViewById(R.id.titulo);
        mEjercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImg = rootView.findViewById(R.id.ejer10);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is written into the image's existing LayoutParams object, in pixels.
        ViewGroup.LayoutParams layoutParams = ejercicioImg.getLayoutParams();
        layoutParams.height = 100;
        // Final copies, so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoBtn = rootView.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and flags the countdown as paused.
                // Nothing restarts it on return; the user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });
        TextView mTextoPausa = rootView.findViewById(R.id.textPausa);
        mTextoPausa.setText(R.string.preparate);

        
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia01ActTime.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end.
        progressBar.setRotation(180f);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // The speech engine is set up here, before any listener or timer can queue text on it.
        ttsManager = new TTSManager() ;
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives duration 30 and duraMil 30000 ms.
        final long duraMil = duration* 1000;

        ImageView buttonToggleOnOff = rootView.findViewById(R.id.pausa);
        // Establecemos un clic en el botón
        buttonToggleOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)){
                    String mySnack = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mySnack);
                }
            }
        });

        ImageView rewind = rootView.findViewById(R.id.left);
        rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace. The still-running timer then cancels at
                // its next tick instead of later reaching onFinish and loading M10 over M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String myTts = ejercicio0Name;
                    ttsManager.initQueue(myTts);
                }
                // Rewind announces ejercicio0Name and moves to an M9.
                loadFragment(new M9());
            }
        });

        ImageView forward = rootView.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String myTts = ejercicioName;
                    ttsManager.initQueue(myTts);
                }
                    // Forward skips the rest of the pause, announcing ejercicioName and going
                    // straight to M10.
                    loadFragment(new M10());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Establecemos un clic en el botón
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String mySnack = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mySnack);
                }
                gifImageView.startAnimation();

                // Reanudamos la cuenta regresiva cuando se hace clic en el botón
                isPaused = false;
                isCanceled = false;
                // The previous timer has already stopped itself through the isPaused check. This
                // one counts only the remaining time, not the full duration.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si se ha pausado o cancelado la cuenta regresiva, detenemos el temporizador
                            this.cancel();
                        } else {
                            // Actualizamos el texto del TextView cada 100 milisegundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 and 15000 ms left, the label shows 15 and progress
                            // is 15000 / 300 = 50. The value falls from 100 at the start toward 0.
                            int progress = (int) (millisUntilFinished /(duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish goes straight to M10. The whistle, the announcement and the
                        // bar reset happen only in the first timer's onFinish.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Inicializamos la cuenta regresiva con la duración de la pausa y un intervalo de 100 milisegundos
        new CountDownTimer(duraMil, 100) {
            // This first timer is started as soon as the view is built, so counting begins before
            // onStart starts the GIF.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si se ha pausado o cancelado la cuenta regresiva, detenemos el temporizador
                    this.cancel();
                } else {
                    // Actualizamos el texto del TextView cada 100 milisegundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished /(duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" also defaults to true. The whistle is played with the fragment's context
                // at finish time.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String myTts = ejercicioName;
                    ttsManager.initQueue(myTts);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return rootView;

    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays only between onStart and onStop or onPause.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the fragment, including when DetailActCls opens, pauses the countdown. It
        // resumes only through continue.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity without adding a
     * back-stack entry. It requires the fragment to be attached, since getActivity() is null
     * otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The commit schedules the replace rather than running it immediately.
        transaction.commit();
    }
}
