/*
 * Runs the rest countdown shown before the sixth exercise of the Dia26 routine. It copies that
 * exercise's texts and GIF from Dia26's static fields, shows them, highlights the sixth progress
 * marker and starts a timer of Dia26.timePause seconds. When the timer ends, it optionally
 * whistles and speaks the exercise name, then swaps in M6. The buttons and lifecycle callbacks
 * never stop a timer directly: they set isPaused or isCanceled, and the next tick of a running
 * timer sees the flag and calls cancel(). Continue builds a fresh timer from timeRemaining, which
 * every tick keeps current; left and right leave early for M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M6;

public class P6 extends Fragment {
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Shared by every click handler, onPause and both timers: any tick that finds either flag set
     * stops its own timer instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count a running tick saw; continue starts its new timer from this value, so
     * time spent paused is not counted.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup, android.os.Bundle bundle) {
        android.view.View inflate = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        //* Recibe datos de Dia26 *//
        ejercicio0Name = Dia26.ejercicio05;
        // Read each time the view is created; ejercicio0Name above holds the previous exercise's
        // name, which is spoken when the user goes back.
        ejercicioName = Dia26.ejercicio06;
        ejercicioDesc = Dia26.desc06;
        ejercicioGif = Dia26.gif06;
        ejercicioVideo = Dia26.video06;

        //* Muestra titulo del ejercicio *//
        TextView titulo = inflate.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //* Contenedor de GIF *//
        gifImageView = inflate.findViewById(R.id.gifImageView);
        //* Muestra GIF en animación *//
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //* Marca el ejercicio actual *//
        ImageView i6 = inflate.findViewById(R.id.ejer6);
        i6.setImageResource(R.drawable.ic_ejercicios);
        i6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp6 = i6.getLayoutParams();
        // Marks the sixth entry of the progress row in dark red and sets its layout height to 100
        // pixels so it stands out from the others.
        lp6.height = 100;

        //* Detail GIF *//
        final String titu = ejercicioName;
        // Final copies let the anonymous listener below use the values as they were when the view
        // was built.
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout tap = inflate.findViewById(R.id.info);
        tap.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Opening the details halts the GIF and sets isPaused, so the countdown stops at
                // its next tick; nothing here resumes it, and the user must press continue
                // afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = inflate.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia26.timePause is text holding whole seconds; Integer.parseInt throws
        // NumberFormatException if it holds anything else.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = inflate.findViewById(R.id.progressBar);
        // Turns the bar 180 degrees, so it is drawn from the opposite end as it drains.
        progressBar.setRotation(180);
        textView = inflate.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView b = inflate.findViewById(R.id.pausa);
        b.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Pausing only halts the GIF and raises the flag; the running timer cancels itself
                // on its next tick, within about 100 ms, and timeRemaining keeps the last count.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView l = inflate.findViewById(R.id.left);
        l.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Both flags are set before leaving so the running timer cancels on its next tick
                // instead of updating views of a replaced fragment; the voice then names the
                // previous exercise.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment nuevo = new M5();
                loadFragment(nuevo);
            }
        });

        ImageView r = inflate.findViewById(R.id.right);
        r.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Skips the rest of the pause and goes straight to M6, announcing the exercise
                // about to start.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment nuevo = new M6();
                loadFragment(nuevo);
            }
        });

        ImageView g = inflate.findViewById(R.id.continuar);
        g.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Flags are cleared before the new timer starts; otherwise its first tick would
                // see them still set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Recreate the timer with the time remaining
                CountDownTimer countDownTimerFromeviews = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 20 the divisor is 200, and 13500 ms left
                            // gives 67, so progress runs from 100 down toward 0 as a share of the
                            // full pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, ending after a resume goes to M6 without the
                        // whistle, the spoken name or zeroing the bar.
                        Fragment oldFragment = new M6();
                        loadFragment(oldFragment);
                    }
                };
                countDownTimerFromeviews.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The check runs every 100 ms; the seconds label uses integer division, so 7900 ms
                // left shows 7.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the voice are each on unless the preferences "pito" and "voz"
                // are stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                // Moves on to M6, the same destination as the right arrow.
                Fragment oldFragment = new M6();
                loadFragment(oldFragment);
            }
        };
        countDownTimer.start();

        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; isPaused stays as it was, so a countdown stopped by
        // onPause does not resume here.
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
        // Leaving the screen raises isPaused, so the countdown stops at its next tick and waits
        // for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment nuevoFragmento) {
        // Replaces whatever fills R.id.content_main in the hosting activity; getActivity() must be
        // non-null, so this only works while the fragment is attached.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, nuevoFragmento);
        transaction.commit();
    }

}
