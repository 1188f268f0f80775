/*
 * Runs the timed rest that comes before one exercise in a day's routine. It reads the exercise
 * name, description, gif and video, and the rest length, from static fields of Dia07, then counts
 * down from Dia07.timePause seconds in 100 ms ticks. The two flags are shared by every click
 * listener and both timers; raising either one makes the running timer cancel itself on its next
 * tick. timeRemaining keeps the last shown value so that the continue button can start a new timer
 * from there. When a timer finishes, or an arrow is tapped, loadFragment swaps M13 or M14 into the
 * host's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w.M14;

public class P14 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause. Each timer checks it on every tick and
     * cancels itself when it is true, so pausing stops the timer rather than suspending it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons. It makes a timer left over from this screen cancel instead
     * of reaching onFinish and loading a second fragment after the user has navigated away.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Guarda el tiempo restante cuando se pausa el contador

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo,
            ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only so it can be spoken when the left arrow goes
        // back.
        ejercicio0Name = Dia07.ejercicio13;
        ejercicioName = Dia07.ejercicio14;
        ejercicioDesc = Dia07.desc14;
        ejercicioGif = Dia07.gif14;
        ejercicioVideo = Dia07.video14;

        TextView mTextView = view.findViewById(R.id.titulo);
        mTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces its colours with the tint.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int height = 100;
        // This height is in pixels, so the icon's physical size changes with screen density.
        ejerImage.getLayoutParams().height = height;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout circularProgressBar = view.findViewById(R.id.info);
        // Opening the detail screen pauses first, so the countdown cancels on its next tick and
        // only continuar resumes it when the user returns.
        circularProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Navegar al otro activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia07.timePause is a string of whole seconds. Both the countdown length and the progress
        // scaling come from this value.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain in the opposite direction as progress
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // Intervalo de 100 ms

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the flag changes here. The timer cancels itself at its next tick, and timeRemaining
        // holds the last value it stored.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are raised before the replace so the running timer cannot later reach
        // onFinish and load M14 over M13.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // leer nombre del ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skipping ahead speaks this exercise's name, as onFinish does, and opens M14 without the
        // whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // leer nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

// Agrega un OnClickListener al botón "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        // Each press builds a new timer that starts from timeRemaining. Both flags must be cleared
        // first, or the new timer would cancel itself on its first tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reinicia el contador desde el tiempo restante
                long timeToFinish = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeToFinish, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to 0–100. With duration 20 the divisor is
                            // 200, so 15000 ms left gives 75 and the full 20000 ms gives 100.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }else{
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed countdown that finishes moves to M14
                        // with no whistle and no spoken name.
                        loadFragment(new M14());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first timer starts as soon as the view is built, before onStart, and runs for
        // duration seconds; for example, 20 gives 20000 ms.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 14950 ms shows as 14 and the final
                    // partial second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }else{
                    // The cancel happens here rather than in the click handlers, so pause and
                    // navigation take effect at the next tick.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle ("pito") and speech ("voz") preferences are both treated as on when
                // they have never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // leer nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared explicitly because the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the gif restarts here. A timer that was cancelled while the fragment was paused
        // stays stopped until continuar is pressed.
        super.onStart();
        // Aquí puedes iniciar el gif

        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Aquí puedes detener el gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Aquí puedes pausar el gif
        gifImageView.stopAnimation();
        // Leaving the screen raises the pause flag, so the countdown cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * The fragment must be attached, because getActivity supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Whatever fills content_main is replaced and committed without a back stack entry, so
        // Back does not return to this countdown.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
