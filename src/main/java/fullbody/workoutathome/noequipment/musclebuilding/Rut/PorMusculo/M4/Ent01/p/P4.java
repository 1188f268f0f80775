/*
 * Runs a rest countdown before the exercise whose data M4_1Activity holds in ejercicio04, desc04,
 * gif04 and video04, and fills a shared pause layout with that exercise's name, GIF and info. A
 * timer started in onCreateView ticks every 100 ms, showing the seconds left, draining the
 * progress bar and saving the time left in timeRemaining. The pause, info, left and right buttons
 * and onPause stop it by setting isPaused or isCanceled, and the next tick sees the flag and
 * cancels the timer. Continuar clears both flags and starts a new timer from timeRemaining. When
 * time runs out, or left or right is pressed, loadFragment swaps in M4 or M3, and TTSManager
 * speaks if the "voz" preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds taken from M4_1Activity.timePause; the progress value is also
     * computed from it.
     */
    private int duration;
    /**
     * Checked on every tick: once set, the running timer cancels itself within about 100 ms, and
     * only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right, so the old timer stops at its next tick instead of
     * running on under the new fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar resumes from here, so a pause picks
     * up where the display stopped.
     */
    private long timeRemaining = 0;

    /**
     * Spoken by the left button, while ejercicioName is spoken everywhere else.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M4_1Activity.ejercicio03;
        ejercicioName = M4_1Activity.ejercicio04;
        ejercicioDesc = M4_1Activity.desc04;
        ejercicioGif = M4_1Activity.gif04;
        ejercicioVideo = M4_1Activity.video04;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // INICIO GIF IMAGE
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads the GIF from ejercicioGif into the view; onStart and onStop then start and
        // stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // FIN GIF

        ImageView imagen = rootView.findViewById(R.id.ejer4);

        int x = R.drawable.ic_ejercicios;

        imagen.setImageResource(x);
        // SRC_IN keeps the icon's shape and replaces its colours with color_rojo_dark.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp, and takes effect at the next layout pass.
        imagen.getLayoutParams().height = 100;

        //INFO
        final String titu = ejercicioName;
        // These final copies let the anonymous listener below capture the values.
        final String des = ejercicioDesc;
        final String g =  ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout boton = rootView.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The countdown stops before DetailActCls covers the screen; nothing restarts it
                // on return except continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Texto de Pausa
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtén las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string.
        duration = Integer.parseInt(M4_1Activity.timePause);//  PAUSA

        progressBar = rootView.findViewById(R.id.progressBar);

        // Turning the bar 180 degrees makes it empty from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir el tiempo a milisegundos
        long durationMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the first timer cannot reach onFinish and load M4 after M3
                // is already in place.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicio0Name;
                    ttsManager.initQueue(speech);
                }

                loadFragment(new M3());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }

                loadFragment(new M4());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //SONIDO WEITER
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the old one cancelled itself. For example, with
                // 12,300 ms saved and a 30 s pause, it resumes showing 12 and progress 41.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors, so 12,900 ms shows as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // A 30 s pause gives a divisor of 300, so 15,000 ms left yields 50; a
                            // full pause starts near 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops here, and the text, bar and timeRemaining keep their
                            // last values for continuar.
                            cancel();
                        }
                    }

                    // Unlike the first timer, this one plays no whistle or speech on finishing; it
                    // only moves on to M4.
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                };
                timer.start();

            }
        });

        // The first countdown runs for the whole pause as soon as the view is created, with no tap
        // needed.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                //SONIDO PITO
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only while "pito" is on, which is the default.
                    SoundPool.playWhistle(getContext());
                }

                //SONIDO AVISO VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicioName;
                    // The current exercise's name is announced as the rest ends.
                    ttsManager.initQueue(speech);
                }

                // The last tick can leave a small value above zero, so the bar is cleared before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts every time the screen becomes visible, but the countdown stays paused
        // if onPause ran.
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
        // Leaving the screen pauses the countdown at its next tick; only continuar resumes it.
        isPaused = true;
    }

    /**
     * Replaces the content of the host's content_main with the given fragment and adds nothing to
     * the back stack. getActivity() must be non-null, so this works only while the fragment is
     * attached, and commit schedules the swap rather than running it at once.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
