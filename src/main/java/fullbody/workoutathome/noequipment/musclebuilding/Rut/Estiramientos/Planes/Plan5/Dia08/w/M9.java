/*
 * Shows step 9 of the day from Dia08's ninth set of static fields and runs a countdown of
 * Dia08.timeSerie seconds that drives a reversed progress bar and a seconds label. Pausing works
 * by flag rather than by direct cancel. Pause, the detail screen, leaving the foreground and both
 * arrow buttons set isPaused, and the live timer cancels itself on its next tick after saving how
 * much time was left. Continue starts a new timer from that saved time. Finishing, or the right
 * arrow, announces the next exercise and swaps in P10; the left arrow swaps in P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P9;

/**
 * Step 9 of the day; the left arrow leads to P9, and the right arrow and the countdown end both
 * lead to P10.
 */
public class M9 extends Fragment {

    String ejercicio, desc, ejercicioNext;
    String gif, video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Whole seconds from Dia08.timeSerie, used both to size the first timer and to scale progress.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Polled by each tick; when true, the current timer calls cancel() on itself at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set alongside isPaused by the arrow buttons so that a timer still running stops once the
     * screen is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run while unpaused; 0 until the first one, which is the length a
     * new timer gets if continue is pressed before any tick.
     */
    private long timeRemaining = 0;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Values are copied from Dia08 once at view creation, so this screen keeps them even if
        // Dia08's fields change later.
        ejercicio = Dia08.ejercicio09;
        desc = Dia08.desc09;
        gif = Dia08.gif09;
        video = Dia08.video09;
        ejercicioNext= Dia08.ejercicio10;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
            // Encontrar la vista GifImageView en el diseño
            gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals that the info click listener captures; the fields themselves are not final.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The params object is changed before the view is laid out, so the 100-pixel height
        // applies on the first layout pass.
        layoutParams.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and flags a pause before opening the detail screen, so the countdown halts
        // on its next tick and waits for continue after the user returns.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", descText);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException, and the view is not
        // created.
        duration = Integer.parseInt(Dia08.timeSerie);
        // boton continuar
        ImageView imageView2 = view.findViewById(R.id.continuar);
        // Each press starts a fresh timer seeded with timeRemaining, since the previous timer has
        // already cancelled itself through the flags.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 45 gives a divisor of 450, so 45000 ms left gives
                            // 100 and 9000 ms left gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Recorded so that a pause followed by continue resumes from the last
                            // displayed time.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Runs on the first tick after a pause or exit; this timer object is
                            // abandoned afterwards.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // The voz preference is treated as on unless false has been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto desde los recursos
                    String text_sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text_sn);
                }
            }
        });

        ImageView imageView3 = view.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto desde los recursos
                    String text_sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text_sn);
                }
                isPaused = true;
            }
        });

        ImageView imageView4 = view.findViewById(R.id.left);
        // Flags both a pause and a cancel so the live timer stops, speaks the pause text with the
        // current exercise name, then shows P9.
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto desde los recursos
                    String pausa = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P9());
            }
        });

        ImageView imageView5 = view.findViewById(R.id.right);
        // Moves on early: it cancels through the flags, speaks the pause text with ejercicioNext,
        // and shows P10, as the natural end does.
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto desde los recursos
                    String pausa = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the shrinking progress value drain from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Must exist before the first countdown can finish, since onCountdownFinish speaks through
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For instance, a duration of 20 gives 20000 ms.
        long millisInFuture = duration * 1000;

        // This first timer starts with the view itself, using 100 as its tick interval; it follows
        // the same pause rules as the timers started by continue.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    // Iniciar la reproducción del GIF cuando el fragmento es visible

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays halted until continue is pressed.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar la reproducción del GIF cuando el fragmento ya no es visible
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la reproducción del GIF cuando la app se pausa
        gifImageView.stopAnimation();
        // Flags a pause, so the countdown cancels itself on its next tick while the app is in the
        // background.
        isPaused = true;

    }

    /**
     * Called by whichever timer reaches its end. It resets the bar, whistles unless pito is stored
     * as false, announces the next exercise unless voz is stored as false, then shows P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Obtener el texto desde los recursos
            String pausa = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa + ejercicioNext);
        }
        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the contents of content_main without adding to the back stack; this needs an
        // attached fragment because getActivity() is dereferenced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
