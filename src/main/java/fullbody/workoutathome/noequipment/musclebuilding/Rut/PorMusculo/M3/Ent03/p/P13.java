/*
 * Shows the rest pause before exercise 13 of the M3_3Activity routine and counts it down.
 * onCreateView takes the exercise's data from static fields of M3_3Activity, loads its GIF, and
 * starts a timer of timePause seconds with 100 ms ticks. Each tick first checks the shared
 * isPaused and isCanceled flags, which the buttons and onPause set, and otherwise updates the
 * countdown text, the progress bar and timeRemaining. The continue button starts a fresh timer
 * from timeRemaining. When a timer finishes, or the right button is pressed, M13 replaces this
 * fragment; the left button returns to M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w.M13;

public class P13 extends Fragment {
    /**
     * Name of exercise 12, spoken only when the left button goes back to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Seconds of rest, taken from timePause; it sets the first timer's length and divides every
     * tick's remaining time to give the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Shared with every timer this fragment creates: when it is true, the next tick calls
     * cancel(), so a pause takes effect within about 100 ms; only the continue handler sets it
     * back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised alongside isPaused by the left and right buttons before the fragment is replaced, so
     * a timer still running does not keep writing to the replaced view.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that pass the flag check, and read by the continue handler as the new
     * timer's length; it is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields are read when the view is built, so M3_3Activity must set them
        // first; 12 is the previous exercise and 13 is the upcoming one.
        ejercicio0Name = M3_3Activity.ejercicio12;
        ejercicioName = M3_3Activity.ejercicio13;
        ejercicioDesc = M3_3Activity.desc13;
        ejercicioGif = M3_3Activity.gif13;
        ejercicioVideo = M3_3Activity.video13;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer13 indicator with the red-tinted exercise icon; 100 is a pixel
        // height, since layout params are not in dp.
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;




        // Captured by the info listener, which needs final locals.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout enviar = view.findViewById(R.id.info);
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Halts the GIF and the countdown while DetailActCls is shown; coming back
                // restarts the GIF in onStart, but the timer waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }});
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer makes parseInt throw NumberFormatException, and
        // creating the view fails.
        duration = Integer.parseInt(M3_3Activity.timePause); // Duration in seconds

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invertir
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "45", for instance, gives 45000 ms.
        long durationMillis = duration * 1000; // Convert to milliseconds

        ImageView playPauseButton = view.findViewById(R.id.pausa);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only sets the flag; the timer cancels itself at its next tick, and
                // timeRemaining holds where it stopped.
                gifImageView.stopAnimation();
                isPaused = true; // Marca el temporizador como pausado cuando se presiona el botón de pausa

                if (sharedPref.getBoolean("voz", true)) {
                    String sp = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sp);
                }
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marca el CountDownTimer como cancelado antes de cargar un nuevo fragmento

                // Announces the previous exercise, because this button goes back to the M12
                // screen.
                if (sharedPref.getBoolean("voz", true)) {
                    String data = ejercicio0Name;
                    ttsManager.initQueue(data);
                }
                loadFragment(new M12());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marca el CountDownTimer como cancelado antes de cargar un nuevo fragmento

                // Announces exercise 13 and ends the rest early.
                if (sharedPref.getBoolean("voz", true)) {
                    String data = ejercicioName;
                    ttsManager.initQueue(data);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sc = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sc);
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // Restablece la bandera isCanceled antes de reiniciar el temporizador
                // A new timer is built from timeRemaining instead of the stopped one being reused;
                // when it ends it goes to M13 without the whistle or the spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 45 the divisor is 450, so 45000 ms left gives 100 and
                            // 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Store remaining time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                };
                countDownTimer.start();
            }
        });


        // First timer, started as soon as the view exists; after any flag stops it, counting
        // resumes only through the continue handler.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            // 100ms tick interval
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Store remaining time
                } else {
                    cancel();
                }
                }

            @Override
            public void onFinish() {
                // Both preferences count as on if they were never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String data = ejercicioName;
                    ttsManager.initQueue(data);
                }

                // Clears the bar, because the last tick may have left it just above zero.
                progressBar.setProgress(0);

                // Aquí es donde cargas el nuevo fragmento
                loadFragment(new M13());
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused is left as onPause set it, so the countdown
        // stays stopped.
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
        // Stop the GIF animation
        gifImageView.stopAnimation();
        isPaused = true; // Stop the timer when the fragment is paused
    }
    /**
     * Puts the given fragment in place of this one inside the activity's content_main container;
     * it needs getActivity() to be non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener una referencia al FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Iniciar una nueva transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplazar el fragmento existente con un nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Confirmar la transacción
        fragmentTransaction.commit();
    }
}
