/*
 * Shows the rest countdown that comes before stretch 08 of the EstMusc01 routine, with that
 * stretch's name and GIF, and then replaces itself with M8 when time runs out. Exercise data comes
 * from static fields of EstMusc01, and the pause length comes from its timePause string, in
 * seconds. The click handlers, lifecycle callbacks and timers share the isPaused and isCanceled
 * flags: setting either one makes the running timer cancel itself on its next tick. timeRemaining
 * keeps the last ticked value so continuar can start a new timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w.M8;

/**
 * Every navigation replaces the content_main container, so this fragment must be hosted by an
 * activity whose layout has that container.
 */
public class P8 extends Fragment {
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pausa, info, left, right and onPause, and cleared only by continuar. While it is
     * true, a running countdown stops at its next 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before they navigate away, so a timer that ticks afterwards
     * just cancels itself. continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. continuar restarts from this value, so resuming
     * repeats at most the 100 ms since that tick.
     */
    private long timeRemaining = 0;
    /**
     * Name of the preceding stretch (07). It is spoken only when the left button goes back to M7.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Nombre de los ejercicios
        ejercicio0Name = EstMusc01.ejercicio07;
        // Stretch 08 is the one this pause leads into. Its name, description, GIF and video feed
        // the title, the animation and the detail screen.
        ejercicioName = EstMusc01.ejercicio08;
        ejercicioDesc = EstMusc01.desc08;
        ejercicioGif = EstMusc01.gif08;
        ejercicioVideo = EstMusc01.video08;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioIcon = rootView.findViewById(R.id.ejer8);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejercicioIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioIcon.getLayoutParams();
        params.height = 100; // Altura en píxeles


        // Captured once while the view is built, so the detail screen gets these values as they
        // were at that point.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen halts both the GIF and the countdown. On return,
                // onStart restarts only the GIF; the countdown waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textoPausa = rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Obtenemos las preferencias que tenemos en el dispositivo
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a plain integer string of seconds; any other text makes parseInt throw
        // NumberFormatException, and the view is never built.
        duration = Integer.parseInt(EstMusc01.timePause);
        // Progress
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees makes it drain from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);

        // Timer
        textView = rootView.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole pause in milliseconds, for example 20 s gives 20000.
        long duraEnMills = duration*1000;

        // pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here. The flag makes the timer's own onTick cancel it
                // within 100 ms, which leaves timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonidoPausa);
                }
            }
        });

        // left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace, so the running timer cancels itself on
                // its next tick instead of going on to load M8.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name0 = ejercicio0Name; // el nombre se obtiene antes
                    ttsManager.initQueue(name0);
                }
                loadFragment(new M7());
            }
        });

        //Right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause. It stops the timer the same way left does, speaks
                // stretch 08's name and opens M8 at once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName; // el nombre se obtiene antes
                    ttsManager.initQueue(name);
                }
                loadFragment(new M8());
            }
        });

        //continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonidoWeiter);
                }
                // Both flags are cleared before the new timer starts, because its onTick checks
                // them and would otherwise cancel straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long duraInMills = timeRemaining;

                // Reiniciar el conteo
                new CountDownTimer(duraInMills,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as hundredths of the full pause. With duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 3000 ms gives 10.
                            // Dividing by the full duration, not the resumed length, lets the bar
                            // carry on from where it stopped.
                            final int totalTime = (int) (millisUntilFinished /(duration * 10));
                            progressBar.setProgress(totalTime);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed pause ends in M8 without the whistle or the spoken name that
                        // the first timer's onFinish gives.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, so the pause runs without any
        // tap. Only the two flags stop it.
        new CountDownTimer(duraEnMills,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds left, truncated: 2950 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    final int totalTime = (int) (millisUntilFinished /(duration * 10));
                    progressBar.setProgress(totalTime);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // The whistle and the spoken name each follow their own preference. Both default
                // to on when the preference is unset.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Resets the bar because the last tick can leave it above 0. For example, with
                // duration 1 the divisor is 10, and 99 ms left gives 9.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. If onPause set isPaused, the countdown stays stopped.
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
        // Leaving the foreground stops the countdown through isPaused. The user has to tap
        // continuar to resume it.
        isPaused = true;
    }
    // carga fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's content_main container. The fragment must
        // still be attached, because getActivity() is used directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
