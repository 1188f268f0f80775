/*
 * Drives the rest countdown that comes before the seventh exercise of the Dia26 routine. It loads
 * the seventh exercise's title, description, GIF and video from Dia26's static fields, highlights
 * the seventh marker and counts down Dia26.timePause seconds. At the end it may whistle and speak
 * the name before replacing itself with M7. Buttons and lifecycle callbacks only raise isPaused or
 * isCanceled, and the timer that is running cancels itself on its next tick. Continue starts a new
 * timer from timeRemaining; the arrows jump back to M6 or ahead to M7.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w.M7;

public class P7 extends Fragment {
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Set by pause, info, onPause and both arrows, and read by every tick; either one being true
     * makes the current timer stop instead of updating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each tick that is allowed to run, so it always holds the latest count for
     * continue to resume from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup, android.os.Bundle bundle) {
        android.view.View inflate = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        //* Recibe datos de Dia26 *//
        ejercicio0Name = Dia26.ejercicio06;
        // ejercicio0Name above is the sixth exercise's name, used only when the left arrow takes
        // the user back to M6.
        ejercicioName = Dia26.ejercicio07;
        ejercicioDesc = Dia26.desc07;
        ejercicioGif = Dia26.gif07;
        ejercicioVideo = Dia26.video07;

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
        ImageView i7 = inflate.findViewById(R.id.ejer7);
        i7.setImageResource(R.drawable.ic_ejercicios);
        i7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp7 = i7.getLayoutParams();
        // The seventh marker is tinted dark red and given a height of 100 pixels to show which
        // exercise is next.
        lp7.height = 100;

        //* Detail GIF *//
        final String titu = ejercicioName;
        // Captured as finals so the detail listener sends exactly these values in its four extras.
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout tap = inflate.findViewById(R.id.info);
        tap.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The detail screen is opened with the countdown paused; on return the countdown
                // stays stopped until continue is pressed.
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
        // Must hold an integer number of seconds, or parseInt throws NumberFormatException and the
        // view is never built.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = inflate.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other side.
        progressBar.setRotation(180);
        textView = inflate.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView b = inflate.findViewById(R.id.pausa);
        b.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // No timer is touched here; the flag makes the running timer cancel on its next
                // tick, while timeRemaining keeps where it stopped.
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
                // Setting both flags stops the running countdown before M6 replaces this fragment;
                // the spoken text is the previous exercise's name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment nuevo = new M6();
                loadFragment(nuevo);
            }
        });

        ImageView r = inflate.findViewById(R.id.right);
        r.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Ends the rest early and loads M7, speaking the upcoming exercise's name first.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment nuevo = new M7();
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

                // Order matters: clearing both flags before start() lets the new timer's ticks
                // pass the check instead of cancelling immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Recreate the timer with the time remaining
                CountDownTimer countDownTimerFromeviews = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 30 the divisor is 300, and 21000 ms left
                            // gives 70, the remaining share of the pause out of 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing a resumed countdown loads M7 directly, with no whistle, no
                        // voice and no reset of the bar.
                        Fragment oldFragment = new M7();
                        loadFragment(oldFragment);
                    }
                };
                countDownTimerFromeviews.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Runs every 100 ms; 4500 ms left shows "4" because the seconds come from integer
                // division.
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

                // Preferences "pito" and "voz" both default to true, so the whistle and the name
                // play unless switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                // Advances to M7, the same fragment the right arrow opens.
                Fragment oldFragment = new M7();
                loadFragment(oldFragment);
            }
        };
        countDownTimer.start();

        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown halted by onPause stays halted until continue.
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
        // Raising isPaused here stops the countdown on its next tick whenever the fragment leaves
        // the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment nuevoFragmento) {
        // Swaps the fragment in R.id.content_main of the hosting activity; it needs getActivity()
        // to be non-null, so it only works while the fragment is attached.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, nuevoFragmento);
        transaction.commit();
    }

}
