/*
 * Shows the rest countdown before exercise 12, reading its name, description, GIF, video and the
 * pause length from static fields of Dia02ActTime. A CountDownTimer ticks every 100 ms. Each tick
 * updates the seconds label and a progress bar and stores the time left in timeRemaining. When the
 * timer ends it may whistle and speak the exercise name, then it swaps in M12. The pause, info,
 * left and right handlers set isPaused or isCanceled, which the running timer checks on its next
 * tick to cancel itself. The continuar handler starts a fresh timer from timeRemaining, and the
 * left and right buttons jump straight to M11 or M12 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    private GifImageView gifImageView;
    /**
     * Stop flags read by each tick of whichever timer is running; setting either makes that timer
     * cancel itself at its next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicioVideo;
    /**
     * Milliseconds left as of the last tick that was not cancelled; continuar restarts from this
     * value, so a resume can repeat up to one 100 ms tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds exercise 11's name, which is spoken when the left button goes back
        // to M11.
        ejercicio0Name=Dia02ActTime.ejercicio11;
        ejercicioName =Dia02ActTime.ejercicio12;
        ejercicioDesc=Dia02ActTime.desc12;
        ejercicioGif=Dia02ActTime.gif12;
        ejercicioVideo=Dia02ActTime.video12;


        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer12 = root.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);

        // Tints the ejer12 icon dark red and sets its height to 100 pixels.
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer12.getLayoutParams();
        params.height = 100; // Tamaño deseado para la imagen en píxeles
        // These local copies are captured by the anonymous listener below, which needs effectively
        // final values.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; nothing clears isPaused on
                // return, so the timer stays stopped until continuar is pressed.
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
        // Configurar el texto "PREPÁRATE"
        TextView preparateText = root.findViewById(R.id.textPausa);
        preparateText.setText(R.string.preparate);

        // Obtener las preferencias y el tiempo de pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a whole number of seconds, because parseInt throws on anything else;
        // it must also be above zero, because duration*10 is the divisor for the progress value.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The TTS manager is set up here, before any handler queues speech through initQueue.
        ttsManager.init(getContext());

        // duration*1000 is computed in int and then widened to long, e.g. 30 seconds gives 30000
        // ms.
        long durationMillis = duration * 1000; // Convertir a milisegundos

        // Agregar el onClick al botón de pausa
        ImageView pauseButton = root.findViewById(R.id.pausa);




        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause only raises the flag; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference is stored as false; the same default
                // applies to every spoken cue here.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView izquierdaButton = root.findViewById(R.id.left);
        izquierdaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica cuando se hace clic en el botón izquierdo
                isPaused = true;
                // isCanceled stops the running timer before the fragment is replaced, so that
                // timer cannot later call loadFragment again.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to exercise 11's screen, M11, after announcing its name.
                loadFragment(new M11());

            }
        });
        ImageView derechaButton = root.findViewById(R.id.right);
        derechaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the pause and opens M12 now.
                loadFragment(new M12());

            }
        });
        ImageView continuarButton = root.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts the countdown from where it was paused, using the full tick logic again
                // but with a new timer object.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the pause still left, in hundredths: with
                            // duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one ends without a whistle or a spoken name
                        // before showing M12.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built, so the countdown runs from the
        // moment the screen appears.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The label shows whole seconds rounded down, e.g. 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistles when "pito" is not stored as false, then speaks the exercise name if
                // "voz" allows.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar explicitly, since the last tick can leave it above 0 when
                // duration is small.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; the countdown stays as isPaused left it.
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
        // Leaving the screen pauses the countdown the same way the pause button does, so continuar
        // must be pressed to resume.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main with the given fragment; this fragment must still be
     * attached, since getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the swap rather than running it at once.
        fragmentTransaction.commit();
    }
}
